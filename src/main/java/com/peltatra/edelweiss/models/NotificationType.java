package com.peltatra.edelweiss.models;

/**
 * Kinds of notification the user can allow or block
 */
public enum NotificationType {
    /**
     * NotificationSetting stores these by ordinal, so reordering constants changes stored rows.
     */
    PILL_REMINDER
}
