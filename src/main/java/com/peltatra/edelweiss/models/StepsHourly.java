package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Model for the steps of one hour (or one day, for daily sources) as summed for the server. Rows
 * live in the "stepshourly" table.
 */
@DatabaseTable(tableName = "stepshourly")
public class StepsHourly {

    @SerializedName("Id")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @SerializedName("CrnId")
    @DatabaseField
    private long crnId;

    /**
     * Hour of the day, 0 to 23; 0 for daily totals
     */
    @SerializedName("Hour")
    @DatabaseField
    private int hour;

    @SerializedName("StepCount")
    @DatabaseField
    private int stepCount;

    @SerializedName("Timestamp")
    @DatabaseField
    private Date timestamp;

    /**
     * Key of the data source, e.g. "watchyourhealth"
     */
    @SerializedName("Source")
    @DatabaseField
    private String source;

    /**
     * TimeGranularityType ordinal
     */
    @SerializedName("Granularity")
    @DatabaseField
    private int granularity;

    @SerializedName("IsSynced")
    @DatabaseField
    private boolean isSynced;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public StepsHourly() {
    }

    public StepsHourly(long crnId, int hour, int stepCount, Date timestamp, String source, int granularity) {
        this.crnId = crnId;
        this.hour = hour;
        this.stepCount = stepCount;
        this.timestamp = timestamp;
        this.source = source;
        this.granularity = granularity;
    }

    public int getStepCount() {
        return stepCount;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getSource() {
        return source;
    }

    public void setSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }
}
