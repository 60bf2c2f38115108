package com.peltatra.edelweiss.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for the <code>MealTypeDetails</code>, containing details about breakfast,
 * lunch, dinner, snacks, supplements, etc.
 */
public class MealTypeDetails {

    /**
     * Icon for the meal type, like lunch, breakfast, snacks, etc
     */
    int mealTypeIcon;

    /**
     * Title for the meal type, like lunch, breakfast, snacks, etc
     */
    String mealTypeTitle;

    /**
     * Consumed calories for the meal type, like lunch, breakfast, snacks, etc
     */
    double mealTypeCalories;

    /**
     * The tint color is passed through unchanged; nothing here checks it.
     */
    int tintColor;

    /**
     * Starts as an empty list, but setFoodItems or the constructor can replace it with null.
     */
    List<Model> foodItemList = new ArrayList<Model>();


    /**
     * Initializes a new instance of the <code>MealTypeDetails</code> model
     */
    public MealTypeDetails() {

    }

    public MealTypeDetails(int icon, String title, double calories, int tintColor, List<Model> foodItemList) {
        this.mealTypeIcon = icon;
        this.mealTypeTitle = title;
        this.mealTypeCalories = calories;
        this.tintColor = tintColor;
        this.foodItemList = foodItemList;
    }

    /**
     * The setters return this, so an instance can act as its own builder.
     */
    public MealTypeDetails setIcon(int icon) {
        this.mealTypeIcon = icon;
        return this;
    }

    public MealTypeDetails setTitle(String title) {
        this.mealTypeTitle = title;
        return this;
    }

    public MealTypeDetails setCalories(double calories) {
        this.mealTypeCalories = calories;
        return this;
    }

    public MealTypeDetails setTintColor(int tintColor) {
        this.tintColor = tintColor;
        return this;
    }

    public MealTypeDetails setFoodItems(List<Model> foodItemList) {
        this.foodItemList = foodItemList;
        return this;
    }

    /**
     * The new instance shares the same foodItemList reference, so changes to that list show in
     * both objects.
     */
    public MealTypeDetails build() {
        return new MealTypeDetails(mealTypeIcon, mealTypeTitle, mealTypeCalories, tintColor, foodItemList);
    }

    public int getMealTypeIcon() {
        return mealTypeIcon;
    }

    public String getMealTypeTitle() {
        return mealTypeTitle;
    }

    public double getMealTypeCalories() {
        return mealTypeCalories;
    }

    public int getTintColor() {
        return tintColor;
    }

    public List<Model> getFoodItemList() {
        // Returns the stored list itself, so callers can change its contents.
        return foodItemList;
    }
}
