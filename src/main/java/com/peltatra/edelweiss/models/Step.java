package com.peltatra.edelweiss.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Locale;

/**
 * Model for one reading of the step counter. Rows live in the "step" table; hourly summaries
 * (StepsHourly) are built from them. The id is text from the shared id counter.
 */
@DatabaseTable(tableName = "step")
public class Step {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private Date timestamp;

    /**
     * Steps taken since the previous reading
     */
    @DatabaseField
    private int noOfSteps;

    /**
     * The counter's total at this reading, the base for the next one
     */
    @DatabaseField
    private int lastReading;

    /**
     * Key of the data source, e.g. "watchyourhealth"
     */
    @DatabaseField
    private String source;

    /**
     * WeightGranularityType ordinal, copied into the summaries as a TimeGranularityType ordinal
     */
    @DatabaseField
    private int granularity;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Step() {
    }

    public Step(Date timestamp, int noOfSteps, int lastReading, String source, int granularity) {
        this.timestamp = timestamp;
        this.noOfSteps = noOfSteps;
        this.lastReading = lastReading;
        this.source = source;
        this.granularity = granularity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public int getNoOfSteps() {
        return noOfSteps;
    }

    public int getLastReading() {
        return lastReading;
    }

    public void setLastReading(int lastReading) {
        this.lastReading = lastReading;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * A step count with thousands separators, e.g. 12500 gives "12,500"
     */
    public static String getDisplayFormat(int steps) {
        return String.format(Locale.US, "%,d", steps);
    }
}
