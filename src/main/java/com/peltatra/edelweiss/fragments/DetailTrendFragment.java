/*
 * Provides a base fragment for trend charts. It holds a selected chart frequency and a from/to
 * date window, and turns chart positions into date labels. The three range setters and the
 * previous/next navigators all write fromDate and toDate through getFormattedDate, which also
 * returns the text for the range label. Both formatters read selectedChartFrequency, fromDate and
 * toDate at the moment the chart asks for a label, so a range must be set before a chart is drawn.
 */
package com.peltatra.edelweiss.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DetailTrendFragment extends Fragment {

    /**
     * Subclasses implement this to refresh themselves; nothing in this class calls it.
     */
    public abstract void onFragmentChanged();
    /**
     * Picks both the step size used by the previous/next navigators and the labelling scheme of
     * the two formatters.
     */
    protected enum ChartFrequency {
        DAILY,
        WEEKLY,
        MONTHLY
    }

    /**
     * Read by both formatters and both navigators; subclasses overwrite it when the user switches
     * views.
     */
    protected ChartFrequency selectedChartFrequency = ChartFrequency.DAILY;

    /**
     * The range setters put fromDate at 00:00:00.000 of the first day and toDate at 23:59:59.999
     * of the last day, so both bounds are inclusive whole days.
     */
    protected Date fromDate;
    protected Date toDate;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    private void attachUI()
    {

    }

    protected DateFormatter dateFormatter = new DateFormatter();
   public class DateFormatter implements IValueFormatter {

        /**
         * Each label is fromDate plus dataSetIndex days. WEEKLY always returns a day number, and
         * adds the month when value is 0 or 6. MONTHLY labels only some indices and returns an
         * empty string for the rest. DAILY returns an empty string.
         */
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            SimpleDateFormat sdfNormal = new SimpleDateFormat("dd");
            Calendar calNormal = Calendar.getInstance();
            calNormal.setTime(fromDate);
            switch (selectedChartFrequency) {
                case WEEKLY:
                    if (value == 0 || value == 6)
                        sdfNormal = new SimpleDateFormat("dd MMM");
                    calNormal.add(Calendar.DAY_OF_MONTH, dataSetIndex);
                    return sdfNormal.format(calNormal.getTime());
                case MONTHLY:
                    SimpleDateFormat sdfSpecial = null;
                    // Java's % keeps the sign, so index 0 gives -1 % 5 = -1 and is caught only by
                    // the next test. Index 11 gives 10 % 5 = 0 and gets a plain day number; so do
                    // 1, 6, 16 and so on.
                    if (((dataSetIndex - 1) % 5) == 0)
                        sdfSpecial = new SimpleDateFormat("dd");
                    // After setMonthDateRange, toDate's day is the month length, so in a 30-day
                    // month index 29 is the last bar and also shows the month.
                    if (dataSetIndex == 0 || dataSetIndex == (toDate.getDate() - 1))
                        sdfSpecial = new SimpleDateFormat("dd MMM");
                    calNormal.setTime(fromDate);
                    calNormal.add(Calendar.DAY_OF_MONTH, dataSetIndex);
                    if (sdfSpecial != null)
                        return sdfSpecial.format(calNormal.getTime());
                    return "";
                default:
                    break;
            }
            return "";
        }
    }

    /**
     * This formatter receives axis label positions rather than bar indices. getIndex turns each
     * position into its slot among the axis's current entries, and that slot picks the date.
     */
    protected IAxisValueFormatter dateValueFormatter = new  DefaultAxisValueFormatter(0) {

        // Finds the slot by exact float equality and returns -1 when value is not one of the
        // entries.
        private int getIndex(float value, AxisBase axisBase)
        {
            for (int i = 0; i < axisBase.mEntries.length; i++)
            {
                if (axisBase.mEntries[i] == value)
                    return i;
            }
            return -1;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axisBase) {
            SimpleDateFormat sdfNormal = new SimpleDateFormat("dd/MM");
            Calendar calNormal = Calendar.getInstance();

            int index = getIndex(value, axisBase);

            switch (selectedChartFrequency) {
                case DAILY:
                    sdfNormal = new SimpleDateFormat("dd");
                    if (value == 0 || value == 5)
                        sdfNormal = new SimpleDateFormat("dd MMM");
                    // If value is not an axis entry, index is -1 and the label shows the day
                    // before fromDate.
                    calNormal.setTime(fromDate);
                    calNormal.add(Calendar.DAY_OF_MONTH, index);
                    return sdfNormal.format(calNormal.getTime());
                case WEEKLY:
                    sdfNormal = new SimpleDateFormat("dd");
                    if (index == 0 || index == 6)
                        sdfNormal = new SimpleDateFormat("dd MMM");
                    calNormal.setTime(fromDate);
                    calNormal.add(Calendar.DAY_OF_MONTH, index);
                    return sdfNormal.format(calNormal.getTime());
                case MONTHLY:
                    sdfNormal = new SimpleDateFormat("dd");
                    if (index == 0 || index == 6)
                        sdfNormal = new SimpleDateFormat("dd MMM");
                        // Only the format assignment belongs to the if above; setTime runs for
                        // every index.
                        calNormal.setTime(fromDate);
                    // There are seven labels across the month. Index 0 stays on day 1. Indices 1
                    // to 5 add index*5-1 days, so index 2 adds 9 and lands on day 10. Index 6 adds
                    // toDate's day minus one and lands on the month's last day, for example day
                    // 31.
                    if (index == 6)
                        calNormal.add(Calendar.DAY_OF_MONTH, toDate.getDate() - 1);
                    else if (index > 0)
                        calNormal.add(Calendar.DAY_OF_MONTH, (index * 5) - 1);
                    return sdfNormal.format(calNormal.getTime());
                default:
                    break;

            }
            return "";
        }
    };

    /**
     * Six-day window ending today. If today is day 10, toDate is day 10 at 23:59:59.999 and
     * fromDate is day 5 at 00:00.
     */
    protected String setDayDateRange()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        toDate = cal.getTime();

        cal.add(Calendar.DATE, -5);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        fromDate = cal.getTime();

        return getFormattedDate(fromDate, toDate);
    }

    /**
     * Moves to the locale's first day of the current week, then takes the end of the sixth day
     * after it as toDate. Setting DAY_OF_WEEK again brings the calendar back to that first day for
     * fromDate, so the range covers seven days.
     */
    protected String setWeekDateRange()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        cal.add(Calendar.DATE, 6);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        toDate = cal.getTime();

        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        fromDate = cal.getTime();

        return getFormattedDate(fromDate, toDate);
    }

    /**
     * Covers the whole current month. getActualMaximum gives the real last day (28 to 31) for
     * toDate, and fromDate is the start of day 1.
     */
    protected String setMonthDateRange()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        toDate = cal.getTime();

        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        fromDate = cal.getTime();

        return getFormattedDate(fromDate, toDate);
    }

    /**
     * Every range change goes through here, because this method stores both bounds in the fields
     * as well as formatting them. The result is two "dd MMM yy" strings joined by " - ".
     */
    public String getFormattedDate(Date fromDate, Date toDate)
    {
        this.fromDate = fromDate;
        this.toDate = toDate;
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
        return sdf.format(fromDate) + " - " + sdf.format(toDate);
    }

    /**
     * Shifts both bounds back one period while keeping their times of day. DAILY moves six days,
     * so a window of days 11 to 16 becomes days 5 to 10 with no overlap. WEEKLY moves seven days.
     * MONTHLY goes to day 1 and to the last day of the previous month.
     */
    public String getPreviousDate()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(fromDate);
        switch (selectedChartFrequency) {
            case DAILY:
                cal.add(Calendar.DAY_OF_MONTH, -6);
                break;
            case WEEKLY:
                cal.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case MONTHLY:
                cal.add(Calendar.MONTH, -1);
                cal.set(Calendar.DATE, 1);
                break;
            default:
                break;
        }
        Date from = cal.getTime();

        cal.setTime(toDate);
        switch (selectedChartFrequency) {
            case DAILY:
                cal.add(Calendar.DAY_OF_MONTH, -6);
                break;
            case WEEKLY:
                cal.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case MONTHLY:
                cal.add(Calendar.MONTH, -1);
                // Adding -1 month to day 31 of a month clamps to that shorter month's end.
                // getActualMaximum then makes toDate that month's true last day, whatever its
                // length.
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            default:
                break;
        }
        Date to = cal.getTime();
        return getFormattedDate(from, to);
    }

    /**
     * Mirrors getPreviousDate forward by one period. It only updates the fields and the returned
     * label; refetching is left to the caller.
     */
    public String getNextDate()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(fromDate);
        switch (selectedChartFrequency) {
            case DAILY:
                cal.add(Calendar.DAY_OF_MONTH, 6);
                break;
            case WEEKLY:
                cal.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case MONTHLY:
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.DATE, 1);
                break;
            default:
                break;
        }
        Date from = cal.getTime();

        cal.setTime(toDate);
        switch (selectedChartFrequency) {
            case DAILY:
                cal.add(Calendar.DAY_OF_MONTH, 6);
                break;
            case WEEKLY:
                cal.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case MONTHLY:
                cal.add(Calendar.MONTH, 1);
                // From day 30 of a 30-day month, adding a month keeps day 30, and this line then
                // pushes it to the next month's last day, for example 31.
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            default:
                break;
        }
        Date to = cal.getTime();
        return getFormattedDate(from, to);
    }
}
