package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Model for a stretch of sleep. Rows live in the "sleep" table. The id is text from the shared id
 * counter (SharedPreferenceManager.getAndUpdateId).
 */
@DatabaseTable(tableName = "sleep")
public class Sleep {

    @SerializedName("Id")
    @DatabaseField(id = true)
    private String id;

    /**
     * Id on the server as text, "0" for sleep recorded on the device
     */
    @SerializedName("ServerId")
    @DatabaseField
    private String serverId;

    @SerializedName("CrnID")
    @DatabaseField
    private String crnID;

    @SerializedName("FromTime")
    @DatabaseField
    private Date fromTime;

    /**
     * End of the sleep; the day a sleep counts for is the day of its end
     */
    @SerializedName("ToTime")
    @DatabaseField
    private Date toTime;

    @SerializedName("Timestamp")
    @DatabaseField
    private Date timestamp;

    /**
     * Key of the data source that recorded it, e.g. "watchyourhealth"
     */
    @SerializedName("Source")
    @DatabaseField
    private String source;

    @SerializedName("MinsSlept")
    @DatabaseField
    private long minsSlept;

    /**
     * Set when the sleep lies in the user's sleeping hours; only such sleep is counted and sent
     */
    @SerializedName("RegularHours")
    @DatabaseField
    private boolean regularHours;

    @SerializedName("IsSynced")
    @DatabaseField
    private boolean isSynced;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Sleep() {
    }

    public Sleep(String serverId, String crnID, Date fromTime, Date toTime, Date timestamp, String source, long minsSlept,
                 boolean regularHours, boolean isSynced) {
        this.serverId = serverId;
        this.crnID = crnID;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.timestamp = timestamp;
        this.source = source;
        this.minsSlept = minsSlept;
        this.regularHours = regularHours;
        this.isSynced = isSynced;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public String getCrnID() {
        return crnID;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public long getMinsSlept() {
        return minsSlept;
    }

    public void setMinsSlept(long minsSlept) {
        this.minsSlept = minsSlept;
    }

    public void setRegularHours(boolean regularHours) {
        this.regularHours = regularHours;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

    /**
     * True when the sleep overlaps the user's sleeping hours: from the time of the "before sleep"
     * slot to the time of the "after sleep" slot, on the day the sleep starts or the day before.
     * A window whose start hour is later than its end hour, e.g. 22:00 to 06:00, ends on the next
     * day.
     */
    public static boolean isRegularHours(MealSchedule before, MealSchedule after, Date from, Date to) {
        Calendar start = Calendar.getInstance();
        start.setTime(from);
        setTimeOfDay(start, before.getTimestamp());
        Calendar end = Calendar.getInstance();
        end.setTime(from);
        setTimeOfDay(end, after.getTimestamp());
        if (!end.after(start))
            end.add(Calendar.DATE, 1);

        // The window that starts on the day before the sleep, for sleeps after midnight.
        Calendar previousStart = (Calendar) start.clone();
        previousStart.add(Calendar.DATE, -1);
        Calendar previousEnd = (Calendar) end.clone();
        previousEnd.add(Calendar.DATE, -1);

        return overlaps(from, to, start.getTime(), end.getTime())
                || overlaps(from, to, previousStart.getTime(), previousEnd.getTime());
    }

    /**
     * Copies the hour, minute and second of time onto calendar and clears the milliseconds
     */
    private static void setTimeOfDay(Calendar calendar, Date time) {
        Calendar source = Calendar.getInstance();
        source.setTime(time);
        calendar.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, source.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static boolean overlaps(Date from, Date to, Date windowStart, Date windowEnd) {
        return from.before(windowEnd) && to.after(windowStart);
    }

    /**
     * True when date is at or before the bound. Together with isAfterTimeRange, which is strict,
     * equal times count as before and not after.
     */
    public static boolean isBeforeTimeRange(Date date, Date bound) {
        return !date.after(bound);
    }

    /**
     * True when date is strictly after the bound
     */
    public static boolean isAfterTimeRange(Date date, Date bound) {
        return date.after(bound);
    }

    /**
     * Number of calendar days from the day of from to the day of to, e.g. 23:00 to 07:00 the next
     * morning gives 1. Negative when to lies on an earlier day.
     */
    public static int timeDiffInDays(Date from, Date to) {
        Calendar fromDay = Calendar.getInstance();
        fromDay.setTime(from);
        clearTime(fromDay);
        Calendar toDay = Calendar.getInstance();
        toDay.setTime(to);
        clearTime(toDay);
        // Rounded, so a day that is 23 or 25 hours long around a clock change still counts as one.
        return (int) Math.round((toDay.getTimeInMillis() - fromDay.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The same time of day, the given number of calendar days later (earlier when negative)
     */
    public static Date addToTimestamp(Date timestamp, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timestamp);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * Minutes as hours and minutes, e.g. 450 gives "7h 30m"
     */
    public static String getHoursAndMinutes(long minutes) {
        return getHours(minutes) + "h " + getMinutes(minutes) + "m";
    }

    /**
     * Whole hours in the minutes, e.g. 450 gives 7
     */
    public static int getHours(long minutes) {
        return (int) (minutes / 60);
    }

    /**
     * Minutes left over after the whole hours, e.g. 450 gives 30
     */
    public static int getMinutes(long minutes) {
        return (int) (minutes % 60);
    }
}
