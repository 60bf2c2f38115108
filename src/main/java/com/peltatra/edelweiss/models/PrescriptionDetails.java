package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltatra.edelweiss.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Model for a medicine prescription. Rows live in the "prescriptiondetails" table; the routine and
 * the reminders travel only in JSON, and the reminders are stored in their own table.
 * Serializable because the prescription list hands it to the detail screen in a Bundle.
 */
@DatabaseTable(tableName = "prescriptiondetails")
public class PrescriptionDetails implements Serializable {

    /**
     * Pill shapes, in the order of the shape menu. The stored shape is the ordinal.
     */
    public enum PillShape {
        Round,
        Oval,
        Capsule,
        Square
    }

    /**
     * Pill colours, in the order of the colour menu. The stored colour is the ordinal.
     */
    public enum PillColor {
        White,
        Yellow,
        Orange,
        Red,
        Pink,
        Blue,
        Green,
        Brown
    }

    /**
     * Local row id
     */
    @SerializedName("Id")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Id on the server; reminders refer to the prescription by it
     */
    @SerializedName("ServerId")
    @DatabaseField
    private int serverId;

    @SerializedName("CrnID")
    @DatabaseField
    private long crnID;

    /**
     * Name of the medicine
     */
    @SerializedName("Name")
    @DatabaseField
    private String name;

    @SerializedName("Note")
    @DatabaseField
    private String note;

    /**
     * When the prescription was last saved
     */
    @SerializedName("Timestamp")
    @DatabaseField
    private Date timestamp;

    @SerializedName("StartDate")
    @DatabaseField
    private Date startDate;

    @SerializedName("Active")
    @DatabaseField
    private boolean active;

    /**
     * Set only to ask the server to delete the prescription
     */
    @SerializedName("Deleted")
    private boolean deleted;

    /**
     * Each master-backed value is kept three ways: the title shown, the master id and the master
     * value.
     */
    @SerializedName("Dosage")
    @DatabaseField
    private String dosage;

    @SerializedName("DosageID")
    @DatabaseField
    private int dosageID;

    @SerializedName("DosageValue")
    @DatabaseField
    private String dosageValue;

    @SerializedName("Frequency")
    @DatabaseField
    private String frequency;

    @SerializedName("FrequencyID")
    @DatabaseField
    private int frequencyID;

    @SerializedName("FrequencyValue")
    @DatabaseField
    private String frequencyValue;

    @SerializedName("Duration")
    @DatabaseField
    private String duration;

    @SerializedName("DurationID")
    @DatabaseField
    private int durationID;

    @SerializedName("DurationValue")
    @DatabaseField
    private String durationValue;

    @SerializedName("Remark")
    @DatabaseField
    private String remark;

    @SerializedName("RemarkID")
    @DatabaseField
    private int remarkID;

    @SerializedName("RemarkValue")
    @DatabaseField
    private String remarkValue;

    /**
     * PillShape ordinal
     */
    @SerializedName("Shape")
    @DatabaseField
    private int shape;

    /**
     * PillColor ordinal
     */
    @SerializedName("Color")
    @DatabaseField
    private int color;

    /**
     * Meal times at which the medicine is taken; only the slots in use are set
     */
    @SerializedName("Routine")
    private Routine routine;

    @SerializedName("Reminders")
    private List<Reminders> reminders;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public PrescriptionDetails() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServerId() {
        return serverId;
    }

    public void setCrnID(long crnID) {
        this.crnID = crnID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setDosageID(int dosageID) {
        this.dosageID = dosageID;
    }

    public void setDosageValue(String dosageValue) {
        this.dosageValue = dosageValue;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setFrequencyID(int frequencyID) {
        this.frequencyID = frequencyID;
    }

    public String getFrequencyValue() {
        return frequencyValue;
    }

    public void setFrequencyValue(String frequencyValue) {
        this.frequencyValue = frequencyValue;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationID(int durationID) {
        this.durationID = durationID;
    }

    public void setDurationValue(String durationValue) {
        this.durationValue = durationValue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemarkID(int remarkID) {
        this.remarkID = remarkID;
    }

    public void setRemarkValue(String remarkValue) {
        this.remarkValue = remarkValue;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * A stored value outside the enum throws ArrayIndexOutOfBoundsException.
     */
    public PillShape getShapeAsEnum() {
        return PillShape.values()[shape];
    }

    public PillColor getColorAsEnum() {
        return PillColor.values()[color];
    }

    /**
     * Drawable of the pill shape
     */
    public int getImageResource() {
        switch (getShapeAsEnum()) {
            case Oval:
                return R.drawable.pill_oval;
            case Capsule:
                return R.drawable.pill_capsule;
            case Square:
                return R.drawable.pill_square;
            case Round:
            default:
                return R.drawable.pill_round;
        }
    }

    /**
     * Colour resource id of the pill colour, not a colour value
     */
    public int getImageColor() {
        switch (getColorAsEnum()) {
            case Yellow:
                return R.color.Yellow;
            case Orange:
                return R.color.Orange;
            case Red:
                return R.color.Red;
            case Pink:
                return R.color.Pink;
            case Blue:
                return R.color.Blue;
            case Green:
                return R.color.Green;
            case Brown:
                return R.color.Brown;
            case White:
            default:
                return R.color.White;
        }
    }

    public void setRoutine(Routine routine) {
        this.routine = routine;
    }

    /**
     * Null when the JSON carried no reminders; rows read from the database never have them.
     */
    public List<Reminders> getReminders() {
        return reminders;
    }

    /**
     * Meal times of the slots the medicine is taken at. An inner class, so it is created through a
     * PrescriptionDetails instance; Serializable with it.
     */
    public class Routine implements Serializable {

        @SerializedName("BeforeBreakfast")
        private Date beforeBreakfast;

        @SerializedName("AfterBreakfast")
        private Date afterBreakfast;

        @SerializedName("BeforeLunch")
        private Date beforeLunch;

        @SerializedName("AfterLunch")
        private Date afterLunch;

        @SerializedName("BeforeDinner")
        private Date beforeDinner;

        @SerializedName("AfterDinner")
        private Date afterDinner;

        public void setBeforeBreakfast(Date beforeBreakfast) {
            this.beforeBreakfast = beforeBreakfast;
        }

        public void setAfterBreakfast(Date afterBreakfast) {
            this.afterBreakfast = afterBreakfast;
        }

        public void setBeforeLunch(Date beforeLunch) {
            this.beforeLunch = beforeLunch;
        }

        public void setAfterLunch(Date afterLunch) {
            this.afterLunch = afterLunch;
        }

        public void setBeforeDinner(Date beforeDinner) {
            this.beforeDinner = beforeDinner;
        }

        public void setAfterDinner(Date afterDinner) {
            this.afterDinner = afterDinner;
        }
    }
}
