package com.peltatra.edelweiss.models;

/**
 * Model for the reply of the sync details request. No caller reads it, so it holds no field.
 */
public class SyncDetails {

    public SyncDetails() {
    }
}
