package com.peltatra.edelweiss.gps;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One recorded position of an outdoor jump-start activity. Rows live in the "Location" table; the
 * positions of one activity, in order, draw its route.
 */
@DatabaseTable(tableName = "Location")
public class Location {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Free key of the recorded entity, looked up by GetLocationByEntityId
     */
    @DatabaseField
    private String entityId;

    /**
     * Row id of the UserActivity the position belongs to
     */
    @DatabaseField
    private long activityId;

    /**
     * Latitude and longitude in degrees, kept as text
     */
    @DatabaseField
    private String latitude;

    @DatabaseField
    private String longitude;

    /**
     * Distance in kilometres from the previous position of the same activity
     */
    @DatabaseField
    private double distance;

    @DatabaseField
    private Date timestamp;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Location() {
    }

    public int getId() {
        return id;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
