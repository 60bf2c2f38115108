package com.peltatra.edelweiss.listeners;

/**
 * Told when a meal time is changed in settings, so reminder times that depend on it can be
 * recomputed.
 */
public interface OnMealTimeChangeListener {
    void onMealTimeChanged();
}
