package com.peltatra.edelweiss.models;

/**
 * Model for the <code>DayPart</code> entity
 */
public enum DayPart {
    /**
     * MealSchedule stores these by ordinal, so reordering constants changes stored rows.
     */
    Morning,
    Afternoon,
    Evening,
    Night,
    Sleep;
}
