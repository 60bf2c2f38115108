package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Model for an exercise the user did: a strength or cardio exercise or a jump start. Rows live in
 * the "activity" table.
 */
@DatabaseTable(tableName = "activity")
public class UserActivity {

    /**
     * Local row id
     */
    @SerializedName("Id")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Id on the server, set from the reply of a push
     */
    @SerializedName("ServerId")
    @DatabaseField
    private long serverId;

    @SerializedName("CrnId")
    @DatabaseField
    private long crnId;

    /**
     * Cardio.ecid or Strength.estId of the exercise
     */
    @SerializedName("ExerciseId")
    @DatabaseField
    private long exerciseId;

    /**
     * Exercise ordinal: 0 strength, 1 cardio
     */
    @SerializedName("ExerciseType")
    @DatabaseField
    private int exerciseType;

    @SerializedName("Activity")
    @DatabaseField
    private String activity;

    /**
     * Whole calories, so the daily and hourly sums read back as integers
     */
    @SerializedName("Calories")
    @DatabaseField
    private long calories;

    @SerializedName("Minutes")
    @DatabaseField
    private long minutes;

    @SerializedName("Sets")
    @DatabaseField
    private long sets;

    @SerializedName("Repetitions")
    @DatabaseField
    private long repetitions;

    /**
     * Kilometres travelled, for outdoor jump starts
     */
    @SerializedName("DistanceTravelled")
    @DatabaseField
    private double distanceTravelled;

    @SerializedName("StartTime")
    @DatabaseField
    private Date startTime;

    @SerializedName("EndTime")
    @DatabaseField
    private Date endTime;

    /**
     * When the activity was logged; pushes are matched back to rows by it, to the second
     */
    @SerializedName("Timestamp")
    @DatabaseField
    private Date timestamp;

    /**
     * The exercise as JSON: a Cardio, a Strength or an ActivityDetails
     */
    @SerializedName("ExerciseData")
    @DatabaseField
    private String exerciseData;

    /**
     * Set while a jump start is still running
     */
    @SerializedName("ActivityInProgress")
    @DatabaseField
    private boolean activityInProgress;

    @SerializedName("IsSync")
    @DatabaseField
    private boolean isSync;

    /**
     * Soft delete of a synced activity, removed once the deletion reached the server
     */
    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public UserActivity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setCrnId(long crnId) {
        this.crnId = crnId;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public long getCalories() {
        return calories;
    }

    /**
     * Rounded to whole calories, e.g. 12.6 is stored as 13
     */
    public void setCalories(double calories) {
        this.calories = Math.round(calories);
    }

    public long getMinutes() {
        return minutes;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public long getSets() {
        return sets;
    }

    public void setSets(long sets) {
        this.sets = sets;
    }

    public long getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(long repetitions) {
        this.repetitions = repetitions;
    }

    public double getDistanceTravelled() {
        return distanceTravelled;
    }

    public void setDistanceTravelled(double distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getExerciseData() {
        return exerciseData;
    }

    public void setExerciseData(String exerciseData) {
        this.exerciseData = exerciseData;
    }

    public boolean isActivityInProgress() {
        return activityInProgress;
    }

    public void setActivityInProgress(boolean activityInProgress) {
        this.activityInProgress = activityInProgress;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
