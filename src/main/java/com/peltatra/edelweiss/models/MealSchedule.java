/*
 * Stores a meal time slot: a DayPart and a TimePart saved as enum ordinals in int columns, plus a
 * timestamp. Only the timestamp's hour and minute matter to the helpers, which put that clock time
 * onto today, yesterday or tomorrow, or format it for display. The timestamp must be set before
 * any of these helpers is called, since Calendar.setTime and format both fail on null.
 */
package com.peltatra.edelweiss.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Model for the <code>MealSchedule</code> entity
 */
@DatabaseTable(tableName = "mealschedule")
public class MealSchedule {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Holds DayPart.ordinal(), so reordering DayPart changes what stored rows mean.
     * getDayPartAsEnum throws ArrayIndexOutOfBoundsException for any value outside 0 to 4.
     */
    @DatabaseField
    private int dayPart;

    /**
     * Holds TimePart.ordinal(); getTimePartAsEnum indexes TimePart.values() with it.
     */
    @DatabaseField
    private int timePart;

    @DatabaseField
    private Date timestamp;

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");

    /**
     * Initializes a new instance of the <code>MealSchedule</code> entity
     */
    public MealSchedule() {

    }

    /**
     * Passing a null enum throws NullPointerException when its ordinal is read.
     */
    public MealSchedule(DayPart dayPart, TimePart timePart, Date timestamp) {
        setDayPart(dayPart);
        setTimePart(timePart);
        setTimestamp(timestamp);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDayPart() {
        return dayPart;
    }

    public void setDayPart(int dayPart) {
        this.dayPart = dayPart;
    }

    public void setDayPart(DayPart dayPart) {
        this.dayPart = dayPart.ordinal();
    }

    public DayPart getDayPartAsEnum() {
        return DayPart.values()[this.dayPart];
    }

    public int getTimePart() {
        return timePart;
    }

    public void setTimePart(int timePart) {
        this.timePart = timePart;
    }

    public void setTimePart(TimePart timePart) {
        this.timePart = timePart.ordinal();
    }

    public TimePart getTimePartAsEnum() {
        return TimePart.values()[this.timePart];
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Copies the stored hour and minute onto the current date and zeroes seconds and milliseconds.
     * For example, a stored 08:30:45 gives today at 08:30:00.
     */
    public Date getTodayTimestamp() {
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTime(this.timestamp);

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, timestamp.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, timestamp.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        return today.getTime();
    }

    public Date getYesterdayTimestamp() {
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTime(this.timestamp);

        Calendar yesterday = Calendar.getInstance();
        yesterday.set(Calendar.HOUR_OF_DAY, timestamp.get(Calendar.HOUR_OF_DAY));
        yesterday.set(Calendar.MINUTE, timestamp.get(Calendar.MINUTE));
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        // The day shift comes after the time is set, and add rolls over month and year. On the
        // first of a month this gives the last day of the previous month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        return yesterday.getTime();
    }

    public Date getTomorrowTimestamp() {
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTime(this.timestamp);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, timestamp.get(Calendar.HOUR_OF_DAY));
        tomorrow.set(Calendar.MINUTE, timestamp.get(Calendar.MINUTE));
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // Rolls forward the same way, so on the last day of a month the result is the first of the
        // next month.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        return tomorrow.getTime();
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * For a time of 19:05 this gives "07:05 PM"; toUpperCase makes the marker upper case whatever
     * case the locale uses.
     */
    public String getTimestampAsText() {
        return simpleDateFormat.format(this.timestamp).toUpperCase();
    }
}
