package com.peltatra.edelweiss.models;

/**
 * Part of a meal slot: the slot itself, before the meal or after it
 */
public enum TimePart {
    /**
     * MealSchedule stores these by ordinal, so reordering constants changes stored rows.
     */
    Empty,
    Before,
    After
}
