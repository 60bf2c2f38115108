package com.peltatra.edelweiss.models;

/**
 * Model for the <code>Exercise</code> entity
 */
public enum Exercise {
    /**
     * Reordering changes each later constant's ordinal().
     */
    Strength,
    Cardio
}
