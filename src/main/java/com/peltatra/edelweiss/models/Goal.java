/*
 * Stores a client's target for a named activity in the ORMLite table "goals". Gson maps the JSON
 * names CrnID, ActivityName and Target onto the fields. The id has no serialized name and is
 * generated locally by ORMLite.
 */
package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "goals")
public class Goal {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @SerializedName("CrnID")
    @DatabaseField
    private long crnID;

    @SerializedName("ActivityName")
    @DatabaseField
    private String activityName;

    /**
     * The JSON field Target lands in targetValue and is kept as text, not as a number.
     */
    @SerializedName("Target")
    @DatabaseField
    private String targetValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCrnID() {
        return crnID;
    }

    public void setCrnID(long crnID) {
        this.crnID = crnID;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }
}
