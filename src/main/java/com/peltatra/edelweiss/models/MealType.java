package com.peltatra.edelweiss.models;

/**
 * Model for the <code>MealType</code> entity
 */
public enum MealType {
    Breakfast,
    Lunch,
    Snacks,
    Dinner,
    Supplements,
    Beverages
}
