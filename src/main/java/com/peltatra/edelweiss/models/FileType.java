package com.peltatra.edelweiss.models;

/**
 * Model for the <code>FileType</code> enum
 */
public enum FileType {
    /**
     * Reordering changes each later constant's ordinal().
     */
    ProfilePictures,
    EhrFiles
}
