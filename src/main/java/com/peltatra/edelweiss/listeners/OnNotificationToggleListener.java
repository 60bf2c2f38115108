package com.peltatra.edelweiss.listeners;

/**
 * Told when reminder notifications are switched on or off in settings.
 */
public interface OnNotificationToggleListener {
    void onNotificationToggled(boolean notificationEnabled);
}
