package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Model for a food the user ate. Rows live in the "nutrition" table.
 */
@DatabaseTable(tableName = "nutrition")
public class Nutrition {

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
     * Name of the food
     */
    @SerializedName("Name")
    @DatabaseField
    private String name;

    /**
     * MealType ordinal locally; the server counts from 1, so it is raised by one on push and
     * lowered by one on pull.
     */
    @SerializedName("Category")
    @DatabaseField
    private int category;

    /**
     * Whole calories, so the daily and hourly sums read back as integers
     */
    @SerializedName("Calories")
    @DatabaseField
    private long calories;

    /**
     * Quantity eaten, as numeric text in the food's unit
     */
    @SerializedName("Quantity")
    @DatabaseField
    private String quantity;

    /**
     * When the food was eaten; pushes are matched back to rows by it, to the second
     */
    @SerializedName("Timestamp")
    @DatabaseField
    private Date timestamp;

    /**
     * Food.foodId, the server key of the food
     */
    @SerializedName("FoodId")
    @DatabaseField
    private long foodId;

    /**
     * The food itself, stored as a reference to its row in the food table and loaded with the
     * nutrition
     */
    @SerializedName("Food")
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Food food;

    @SerializedName("IsSync")
    @DatabaseField
    private boolean isSync;

    /**
     * Soft delete of a synced entry, removed once the deletion reached the server
     */
    @SerializedName("IsDeleted")
    @DatabaseField
    private boolean isDeleted;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Nutrition() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getCalories() {
        return calories;
    }

    public void setCalories(long calories) {
        this.calories = calories;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public long getFoodId() {
        return foodId;
    }

    public void setFoodId(long foodId) {
        this.foodId = foodId;
    }

    public Food getFood() {
        return food;
    }

    public void setFood(Food food) {
        this.food = food;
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
