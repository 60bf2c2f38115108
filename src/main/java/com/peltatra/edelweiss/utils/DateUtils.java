/*
 * Converts between Date objects and the text forms the app stores, sends and shows. The parse
 * methods return null on bad input, and the methods wrapped in try return a fixed fallback such as
 * an empty string, "01" or "1900" instead of throwing. Most display methods read an ISO-like
 * string with parseGmt, pick a pattern by comparing the date with the current year and day, and
 * format it through rawformat. Each formatter is created per call with the default locale, and all
 * but formatGmt use the default time zone.
 */
package com.peltatra.edelweiss.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Process-wide instance, created lazily by getInstance; it keeps the Context of the first
     * caller.
     */
    static DateUtils instance = null;

    Context context;

    public DateUtils(Context context)
    {
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot both see null and build separate instances; later calls
     * ignore their context argument.
     */
    public static synchronized DateUtils getInstance(Context context)
    {
        if (instance == null) {
            instance = new DateUtils(context);
        }
        return instance;
    }

    /**
     * Produces the "yyyy-MM-dd HH:mm:ss" form that parse reads back, with 24-hour time such as
     * 14:05:09. A null date throws inside rawformat, and the result is then an empty string.
     */
    public String sqliteFormat(Date pDate)
    {
        try {
            return rawformat(pDate, "yyyy-MM-dd HH:mm:ss");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Shared formatting path for most display methods. It throws on a null date or an invalid
     * pattern, so callers wrap it in try.
     */
    private String rawformat(Date pDate, String pFormat)
    {
        String ret = "";
        SimpleDateFormat format = new SimpleDateFormat(pFormat);
        ret = ret + format.format(pDate);
        return ret;
    }

    /**
     * Not guarded, so a null date throws to the caller. The month abbreviation follows the default
     * locale.
     */
    public String format(Date pDate)
    {
        return "" + new SimpleDateFormat("dd MMM yyyy").format(pDate);
    }

    public String formatGmt(Date pDate)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Formatting in UTC makes the literal trailing Z match the real offset of the output.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(pDate);
    }

    /**
     * Returns null when the pattern is invalid or the text does not match it. getDatePrintableOnly
     * relies on this to reach its empty-string fallback.
     */
    public Date parseRaw(String pStringDate, String pFormat)
    {
        try {
            return new SimpleDateFormat(pFormat).parse(pStringDate);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads strings written by sqliteFormat, interpreting them in the default time zone.
     */
    public Date parse(String pStringDate)
    {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(pStringDate);
        }
        catch (Exception e) {
            return null;
        }
    }

    public Date parseGmt1(String pStringDate)
    {
        try {
            // Removing the literal "+05:30" suffix leaves only the date and time. That text is
            // then read in the device time zone, and no offset is applied.
            String filterString = pStringDate.replace("+05:30", "");
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(filterString);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Same steps as parseGmt1. The display methods below all parse through this one.
     */
    public Date parseGmt(String pStringDate)
    {
        try {
            String filterString = pStringDate.replace("+05:30", "");
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(filterString);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Picks the format by year first, then by day. Another year shows day, month and year. The
     * current day shows "Today" plus a 12-hour time such as "Today 09:30AM". Other days this year
     * show day, month and time. An unparsable string makes parseGmt return null, setTime then
     * throws, and the result is an empty string.
     */
    public String getDatePrintable(String pStringDate)
    {
        try {
            Date parsedDate = parseGmt(pStringDate);
            Calendar taskDate = Calendar.getInstance();
            taskDate.setTime(parsedDate);

            Calendar todayDate = Calendar.getInstance();

            int year1 = todayDate.get(Calendar.YEAR);
            int year2 = taskDate.get(Calendar.YEAR);
            if (year1 == year2) {
                boolean same = isToday(taskDate);
                if (same) {
                    return "Today " + rawformat(parsedDate, "hh:mma");
                } else {
                    return rawformat(parsedDate, "dd MMM hh:mma");
                }
            } else {
                return rawformat(parsedDate, "dd MMM yyyy");
            }
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Same branches as the String overload, but the time patterns put a space before the AM/PM
     * marker, giving "09:30 AM".
     */
    public String getDatePrintable(Date pDate)
    {
        try {
            Date parsedDate = pDate;
            Calendar taskDate = Calendar.getInstance();
            taskDate.setTime(parsedDate);

            Calendar todayDate = Calendar.getInstance();

            int year1 = todayDate.get(Calendar.YEAR);
            int year2 = taskDate.get(Calendar.YEAR);
            if (year1 == year2) {
                boolean same = isToday(taskDate);
                if (same) {
                    return "Today " + rawformat(parsedDate, "hh:mm a");
                } else {
                    return rawformat(parsedDate, "dd MMM hh:mm a");
                }
            } else {
                return rawformat(parsedDate, "dd MMM yyyy");
            }
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Date-only variant that parses with a caller-supplied pattern. It shows "Today" for the
     * current day, day and month for other days this year, and day, month and year otherwise.
     */
    public String getDatePrintableOnly(String pStringDate, String pFormat)
    {
        try {
            Date parsedDate = parseRaw(pStringDate, pFormat);
            Calendar taskDate = Calendar.getInstance();
            taskDate.setTime(parsedDate);

            Calendar todayDate = Calendar.getInstance();

            int year1 = todayDate.get(Calendar.YEAR);
            int year2 = taskDate.get(Calendar.YEAR);
            if (year1 == year2) {
                boolean same = isToday(taskDate);
                if (same) {
                    return "Today";
                } else {
                    return rawformat(parsedDate, "dd MMM");
                }
            }
            else {
                return rawformat(parsedDate, "dd MMM yyyy");
            }
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares day of month, month and year with the current moment in the default time zone. A
     * date therefore counts as today from local midnight until the next midnight.
     */
    public boolean isToday(Calendar taskDate)
    {
        boolean ret = false;
        Calendar todayDate = Calendar.getInstance();

        if (todayDate != null) {
            int month = taskDate.get(Calendar.MONTH);
            int day = taskDate.get(Calendar.DAY_OF_MONTH);
            int year = taskDate.get(Calendar.YEAR);

            int todayMonth = todayDate.get(Calendar.MONTH);
            int todayYear = todayDate.get(Calendar.YEAR);
            int todayDay = todayDate.get(Calendar.DAY_OF_MONTH);

            // All three fields must match; checking the day alone would also accept the same day
            // of another month.
            if (todayMonth == month && todayYear == year && todayDay == day) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Always includes the year and never uses the "Today" shortcut, unlike getDatePrintable.
     */
    public String getDatePrintable1(String pStringDate)
    {
        try {
            Date parsedDate = parseGmt(pStringDate);
            Calendar taskDate = Calendar.getInstance();
            taskDate.setTime(parsedDate);

            return rawformat(parsedDate, "dd MMM yyyy hh:mma");
        }
        catch (Exception e) {
            return "";
        }
    }

    public String getDisplayDate(String pStringDate)
    {
        try {
            Date parsedDate = parseGmt(pStringDate);
            Calendar taskDate = Calendar.getInstance();
            taskDate.setTime(parsedDate);

            return rawformat(parsedDate, "dd MMM yyyy");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses dashes and a numeric month, unlike the String overload, which shows the month
     * abbreviation.
     */
    public String getDisplayDate(Date pDate)
    {
        try {
            return rawformat(pDate, "dd-MM-yyyy");
        }
        catch (Exception e) {
            return "";
        }
    }

    public String getDisplayTime(String pStringDate)
    {
        try {
            Date parsedDate = parseGmt(pStringDate);
            Calendar taskDate = Calendar.getInstance();
            taskDate.setTime(parsedDate);

            return rawformat(parsedDate, "hh:mm a");
        }
        catch (Exception e) {
            return "";
        }
    }

    public String getDisplayTime(Date pDate)
    {
        try {
            return rawformat(pDate, "hh:mm a");
        }
        catch (Exception e) {
            return "";
        }
    }

    public String getDay(String pStringDate)
    {
        try {
            Date parsedDate = parseGmt(pStringDate);
            Calendar taskDate = Calendar.getInstance();
            taskDate.setTime(parsedDate);

            return rawformat(parsedDate, "dd");
        }
        catch (Exception e) {
            // Any failure returns "01", a valid day number, rather than an empty string.
            return "01";
        }
    }

    public String getMonth(String pStringDate)
    {
        try {
            Date parsedDate = parseGmt(pStringDate);
            Calendar taskDate = Calendar.getInstance();
            taskDate.setTime(parsedDate);

            return rawformat(parsedDate, "MM");
        }
        catch (Exception e) {
            return "01";
        }
    }

    public String getYear(String pStringDate)
    {
        try {
            Date parsedDate = parseGmt(pStringDate);
            Calendar taskDate = Calendar.getInstance();
            taskDate.setTime(parsedDate);

            return rawformat(parsedDate, "yyyy");
        }
        catch (Exception e) {
            // Any failure yields the fixed year 1900.
            return "1900";
        }
    }

    /**
     * True when both dates fall on the same calendar day in the default time zone; the time of day
     * is ignored. A null date throws.
     */
    public boolean compareOnlyDate(Date date, Date date2) {
        Calendar today = Calendar.getInstance();
        today.setTime(date);

        Calendar lastDate = Calendar.getInstance();
        lastDate.setTime(date2);

        // Zeroing every time field on both calendars leaves only the date, so equals compares
        // days. Calendar.equals also compares calendar settings, and these match because both
        // calendars come from getInstance.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        lastDate.set(Calendar.HOUR_OF_DAY, 0);
        lastDate.set(Calendar.MINUTE, 0);
        lastDate.set(Calendar.SECOND, 0);
        lastDate.set(Calendar.MILLISECOND, 0);
        return today.equals(lastDate);
    }

    /**
     * Splits a duration into whole hours, leftover minutes and leftover seconds, dropping
     * milliseconds. For 3723000 ms, toHours gives 1, toMinutes gives 62 minus 60 = 2, and
     * toSeconds gives 3723 minus 3720 = 3. The result is "1 hr 2 min 3 sec " with a trailing
     * space. Hours are not capped at 24.
     */
    public String getDisplayFormattedTime(long timeInMilli) {
        String time = String.valueOf(TimeUnit.MILLISECONDS.toHours(timeInMilli))+" hr ";
        time = time + String.valueOf(TimeUnit.MILLISECONDS.toMinutes(timeInMilli) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilli)))+" min ";
        time = time + String.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeInMilli) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilli)))+" sec ";
        return time;
    }
}
