package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Model for one pill reminder of a prescription. The server computes the reminders and sends them
 * inside PrescriptionDetails; rows live in the "reminders" table. Serializable because a
 * PrescriptionDetails carried in a Bundle holds its list.
 */
@DatabaseTable(tableName = "reminders")
public class Reminders implements Serializable {

    /**
     * Id given by the server. allowGeneratedIdInsert keeps it, so createOrUpdate updates the same
     * row. Cast to int it is also the request code of the reminder's alarm.
     */
    @SerializedName("Id")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Server id of the prescription (PrescriptionDetails.serverId), not its local row id
     */
    @SerializedName("PrescriptionID")
    @DatabaseField
    private int prescriptionID;

    /**
     * Not stored: filled from the prescription's name whenever reminders are read
     */
    @SerializedName("ReminderTitle")
    private String reminderTitle;

    @SerializedName("NextReminderOn")
    @DatabaseField
    private Date nextReminderOn;

    /**
     * Set while another occurrence of the reminder is due
     */
    @SerializedName("HasNextReminder")
    @DatabaseField
    private boolean hasNextReminder;

    @SerializedName("Taken")
    @DatabaseField
    private boolean taken;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Reminders() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPrescriptionID() {
        return prescriptionID;
    }

    public void setPrescriptionID(int prescriptionID) {
        this.prescriptionID = prescriptionID;
    }

    public String getReminderTitle() {
        return reminderTitle;
    }

    public void setReminderTitle(String reminderTitle) {
        this.reminderTitle = reminderTitle;
    }

    public Date getNextReminderOn() {
        return nextReminderOn;
    }

    public void setNextReminderOn(Date nextReminderOn) {
        this.nextReminderOn = nextReminderOn;
    }

    public boolean isHasNextReminder() {
        return hasNextReminder;
    }

    public void setHasNextReminder(boolean hasNextReminder) {
        this.hasNextReminder = hasNextReminder;
    }

    public boolean isTaken() {
        return taken;
    }

    public void setTaken(boolean taken) {
        this.taken = taken;
    }
}
