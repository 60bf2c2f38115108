package com.peltatra.edelweiss.models;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltatra.edelweiss.utils.DateUtils;

import java.util.Date;

/**
 * Model for a notification kept in the notification list. Rows live in the "notificationitem"
 * table.
 */
@DatabaseTable(tableName = "notificationitem")
public class NotificationItem {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String text;

    /**
     * "text" or "image". The list reads it without a null check, so it must be set.
     */
    @DatabaseField
    private String type;

    @DatabaseField
    private String imageUrl;

    @DatabaseField
    private Date createdOn;

    /**
     * Unread items are counted by the raw filter "read = 0".
     */
    @DatabaseField
    private boolean read;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public NotificationItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * "Today 09:15 AM" for today, "dd MMM hh:mm a" within this year, "dd MMM yyyy" before it, and
     * "" when createdOn is null.
     */
    public String getCreatedOnFormatted(Context context) {
        return DateUtils.getInstance(context).getDatePrintable(createdOn);
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
