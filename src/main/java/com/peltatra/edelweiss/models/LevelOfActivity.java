package com.peltatra.edelweiss.models;

/**
 * Model for the <code>LevelOfActivity</code> entity
 */
public enum LevelOfActivity {
    /**
     * Reordering changes each later constant's ordinal().
     */
    InActive,
    Sedentary,
    ModeratelyActive,
    VeryActive
}
