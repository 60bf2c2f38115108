package com.peltatra.edelweiss.models;

import java.util.Date;

/**
 * Model for one row of the diary and search lists: a logged activity, a food eaten or a search
 * hit. Screens pass it to each other as Gson JSON, so the field names are the JSON keys.
 */
public class Model {

    private long id;

    /**
     * Row id of the UserActivity shown
     */
    private long activityId;

    /**
     * Cardio.ecid or Strength.estId of the exercise
     */
    private long exerciseId;

    /**
     * Exercise ordinal: 0 strength, 1 cardio
     */
    private int exerciseType;

    private String name;

    private String activity;

    private String description;

    private double calories;

    private long cardioMinutes;

    private long strengthSets;

    private long strengthReps;

    /**
     * Duration of a jump start in minutes
     */
    private double jumpStartDuration;

    /**
     * Kilometres travelled in a jump start
     */
    private double distance;

    private boolean jumpStart;

    private boolean activityInProgress;

    /**
     * The item behind the row: the exercise JSON (a String) for activities, or a Cardio, Strength,
     * ActivityDetails or Food object. After a Gson round trip a String stays a String and an
     * object comes back as a map.
     */
    private Object tag;

    private Date timestamp;

    /**
     * Quantity eaten, as numeric text
     */
    private String quantity;

    /**
     * Food.foodId of the food eaten
     */
    private long foodId;

    /**
     * Row id of the Nutrition shown
     */
    private long nutritionId;

    /**
     * MealType ordinal
     */
    private int mealType;

    public Model() {
    }

    public long getId() {
        return id;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public long getCardioMinutes() {
        return cardioMinutes;
    }

    public void setCardioMinutes(long cardioMinutes) {
        this.cardioMinutes = cardioMinutes;
    }

    public long getStrengthSets() {
        return strengthSets;
    }

    public void setStrengthSets(long strengthSets) {
        this.strengthSets = strengthSets;
    }

    public long getStrengthReps() {
        return strengthReps;
    }

    public void setStrengthReps(long strengthReps) {
        this.strengthReps = strengthReps;
    }

    public double getJumpStartDuration() {
        return jumpStartDuration;
    }

    public void setJumpStartDuration(double jumpStartDuration) {
        this.jumpStartDuration = jumpStartDuration;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isJumpStart() {
        return jumpStart;
    }

    public void setJumpStart(boolean jumpStart) {
        this.jumpStart = jumpStart;
    }

    public boolean isActivityInProgress() {
        return activityInProgress;
    }

    public void setActivityInProgress(boolean activityInProgress) {
        this.activityInProgress = activityInProgress;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public long getFoodId() {
        return foodId;
    }

    public void setFoodId(long foodId) {
        this.foodId = foodId;
    }

    public long getNutritionId() {
        return nutritionId;
    }

    public void setNutritionId(long nutritionId) {
        this.nutritionId = nutritionId;
    }

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }
}
