package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for a cardio exercise of the exercise list. Rows live in the "cardio" table. Jump-start
 * exercises are kept here too, marked by isJumpStart.
 */
@DatabaseTable(tableName = "cardio")
public class Cardio {

    /**
     * Id given by the server, kept by allowGeneratedIdInsert so createOrUpdate updates the same row
     */
    @SerializedName("Id")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Exercise id as numeric text; a UserActivity refers to the exercise by it
     */
    @SerializedName("Ecid")
    @DatabaseField
    private String ecid;

    @SerializedName("ExerciseName")
    @DatabaseField
    private String exerciseName;

    /**
     * Kind of activity; "Outdoor" ones record their route on a map
     */
    @SerializedName("Activity")
    @DatabaseField
    private String activity;

    /**
     * Calories burned in one hour by a person of 68 kg, as numeric text
     */
    @SerializedName("Kcal")
    @DatabaseField
    private String kcal;

    @SerializedName("Time")
    @DatabaseField
    private String time;

    @SerializedName("Weight")
    @DatabaseField
    private String weight;

    @SerializedName("IsJumpStart")
    @DatabaseField
    private boolean isJumpStart;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Cardio() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEcid() {
        return ecid;
    }

    public void setEcid(String ecid) {
        this.ecid = ecid;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public boolean isJumpStart() {
        return isJumpStart;
    }

    /**
     * Calories burned in the given minutes by a person of the given weight: kcal per hour scaled
     * to the minutes and by weight over 68 kg, e.g. kcal "480", 30 minutes, 68 kg gives 240. Not
     * rounded. A kcal that is not a number throws NumberFormatException.
     */
    public double getCalories(int minutes, double weightKg) {
        return Double.parseDouble(kcal) * minutes / 60.0 * (weightKg / 68.0);
    }
}
