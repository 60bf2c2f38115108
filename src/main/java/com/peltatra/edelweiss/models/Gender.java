package com.peltatra.edelweiss.models;

/**
 * Model for the <code>Gender</code> enum
 */
public enum Gender {
    Female,
    Male
}
