package com.peltatra.edelweiss.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for whether the user allows one kind of notification. Rows live in the
 * "notificationsetting" table, one per NotificationType.
 */
@DatabaseTable(tableName = "notificationsetting")
public class NotificationSetting {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * NotificationType ordinal, so reordering NotificationType changes the meaning of stored rows
     */
    @DatabaseField
    private int notificationType;

    @DatabaseField
    private boolean allowed;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public NotificationSetting() {
    }

    /**
     * A null type throws NullPointerException when its ordinal() is read.
     */
    public NotificationSetting(NotificationType notificationType, boolean allowed) {
        this.notificationType = notificationType.ordinal();
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
