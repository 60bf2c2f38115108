/*
 * Persists one heart-rate reading with the time it was taken in the ORMLite table "heartRate". The
 * id is generated on insert, or kept if it was already set.
 */
package com.peltatra.edelweiss.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "heartRate")
public class HeartRateDetails {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * The reading is a whole number, so any fractional value is lost before it gets here.
     */
    @DatabaseField
    private int heartRateReading;

    @DatabaseField
    private Date timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getHeartRateReading() {
        return heartRateReading;
    }

    public void setHeartRateReading(int heartRateReading) {
        this.heartRateReading = heartRateReading;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
