package com.peltatra.edelweiss.models;

/**
 * Model for a jump-start exercise, built from a jump-start Cardio or Strength row and kept as
 * JSON in UserActivity.exerciseData, so the field names are the JSON keys and must stay. Cardio
 * rows fill ecid, kcal and time; strength rows fill estId, calorie, description, duration,
 * repetitions and sets.
 */
public class ActivityDetails {

    /**
     * Row id of the Cardio or Strength the details come from
     */
    private long id;

    private String activity;

    /**
     * Calories burned in one hour by a person of 68 kg, as numeric text
     */
    private String calorie;

    private String description;

    private String duration;

    private String ecid;

    private String estId;

    private String exerciseName;

    private boolean jumpStart;

    /**
     * Calories burned in one hour by a person of 68 kg, as numeric text (cardio)
     */
    private String kcal;

    private String repetitions;

    private String sets;

    private String time;

    private String weight;

    /**
     * Set for cardio exercises, clear for strength ones
     */
    private boolean cardio;

    public ActivityDetails() {
    }

    public void setId(long id) {
        this.id = id;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEcid() {
        return ecid;
    }

    public void setEcid(String ecid) {
        this.ecid = ecid;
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

    public void setJumpStart(boolean jumpStart) {
        this.jumpStart = jumpStart;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public void setRepetitions(String repetitions) {
        this.repetitions = repetitions;
    }

    public void setSets(String sets) {
        this.sets = sets;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public boolean isCardio() {
        return cardio;
    }

    public void setCardio(boolean cardio) {
        this.cardio = cardio;
    }
}
