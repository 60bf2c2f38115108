package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for a strength exercise of the exercise list. Rows live in the "strength" table.
 * Jump-start exercises are kept here too, marked by isJumpStart.
 */
@DatabaseTable(tableName = "strength")
public class Strength {

    /**
     * Id given by the server, kept by allowGeneratedIdInsert so createOrUpdate updates the same row
     */
    @SerializedName("Id")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Exercise id as numeric text; a UserActivity refers to the exercise by it
     */
    @SerializedName("EstId")
    @DatabaseField
    private String estId;

    @SerializedName("ExerciseName")
    @DatabaseField
    private String exerciseName;

    @SerializedName("Activity")
    @DatabaseField
    private String activity;

    /**
     * Calories burned in one hour of the exercise by a person of 68 kg, as numeric text
     */
    @SerializedName("Calorie")
    @DatabaseField
    private String calorie;

    @SerializedName("Description")
    @DatabaseField
    private String description;

    /**
     * Seconds one repetition takes, as numeric text
     */
    @SerializedName("Duration")
    @DatabaseField
    private String duration;

    /**
     * Suggested repetitions per set, as numeric text
     */
    @SerializedName("Repetitions")
    @DatabaseField
    private String repetitions;

    @SerializedName("Sets")
    @DatabaseField
    private String sets;

    @SerializedName("Weight")
    @DatabaseField
    private String weight;

    @SerializedName("IsJumpStart")
    @DatabaseField
    private boolean isJumpStart;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Strength() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEstId() {
        return estId;
    }

    public void setEstId(String estId) {
        this.estId = estId;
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

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(String repetitions) {
        this.repetitions = repetitions;
    }

    public String getSets() {
        return sets;
    }

    public void setSets(String sets) {
        this.sets = sets;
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

    public void setJumpStart(boolean isJumpStart) {
        this.isJumpStart = isJumpStart;
    }

    /**
     * Calories burned doing the given sets and repetitions, rounded to whole calories: the time
     * they take (sets x repetitions x duration seconds) at the hourly calorie rate, scaled by weight
     * over 68 kg. E.g. calorie "360", duration "4", 3 sets of 10 at 68 kg is 2 minutes, 12 calories.
     * A calorie or duration that is not a number throws NumberFormatException.
     */
    public double getCalories(int sets, int reps, double weightKg) {
        double minutes = sets * reps * Double.parseDouble(duration) / 60.0;
        return Math.round(Double.parseDouble(calorie) * minutes / 60.0 * (weightKg / 68.0));
    }
}
