/*
 * Builds a row of nine views (a previous arrow, seven day cells and a next arrow) and keeps two
 * dates in step with them. weekStart decides which seven dates the cells show, and selectedDate
 * decides which of them is highlighted. selectDay moves both dates; the arrows move only
 * weekStart. Every change ends in updateDays, which repaints all seven cells from those two
 * fields, so both must be set before it runs.
 */
package com.peltatra.edelweiss.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

import java.util.Locale;

/**
 * One week of days in a row, between arrows to the previous and next week. Tapping a day selects
 * it. The selected day is highlighted and reported to the listener; the arrows only change the
 * week shown. The week starts on the locale's first day of the week, and today is selected at
 * first.
 */
public class WeekDatePicker extends LinearLayout {

    public interface OnDateSelected {
        void onDateSelected(LocalDate date);
    }

    /**
     * Cell i always shows weekStart plus i days; the cells are made once in init and only
     * repainted after that.
     */
    private final TextView[] dayViews = new TextView[7];
    private LocalDate weekStart;
    /**
     * After arrow taps this date may lie outside the shown week, and then no cell is highlighted.
     */
    private LocalDate selectedDate;
    private OnDateSelected onDateSelectedListener;

    public WeekDatePicker(Context context) {
        super(context);
        init(context);
    }

    public WeekDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeekDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        addView(createArrow(context, R.string.utils_previous_week, -1));
        for (int i = 0; i < 7; i++) {
            TextView dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(0, dp(6), 0, dp(6));
            // The cell's date is worked out at tap time, so after an arrow tap the same cell gives
            // a date in the new week: with weekStart on the 3rd, cell 2 gives the 5th, and after
            // one next tap it gives the 12th.
            final int index = i;
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDay(weekStart.plusDays(index));
                }
            });
            dayViews[i] = dayView;
            // Zero width with weight 1 shares the space left by the arrows equally among the seven
            // cells.
            addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(createArrow(context, R.string.utils_next_week, 1));

        // Set before showWeekOf so the first repaint highlights today; no listener is called here.
        selectedDate = LocalDate.now();
        showWeekOf(selectedDate);
    }

    private TextView createArrow(Context context, int textRes, final int weeks) {
        TextView arrow = new TextView(context);
        arrow.setText(textRes);
        arrow.setGravity(Gravity.CENTER);
        arrow.setPadding(dp(12), dp(6), dp(12), dp(6));
        arrow.setTextColor(ContextCompat.getColor(context, R.color.utils_week_day_text));
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving by whole weeks keeps weekStart on the locale's first day, so no
                // realignment is needed.
                weekStart = weekStart.plusWeeks(weeks);
                updateDays();
            }
        });
        return arrow;
    }

    public void setOnDateSelectedListener(OnDateSelected onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /**
     * Shows the week of the date with the date selected, and reports it to the listener.
     */
    public void selectDay(LocalDate date) {
        // Set before showWeekOf, which repaints, so the new date is highlighted; the listener
        // hears of it only after the repaint.
        selectedDate = date;
        showWeekOf(date);
        if (onDateSelectedListener != null)
            onDateSelectedListener.onDateSelected(date);
    }

    private void showWeekOf(LocalDate date) {
        DayOfWeek firstDay = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        // previousOrSame returns the date itself when it already falls on the first day; for a
        // Wednesday it goes back two days where Monday comes first, and three where Sunday does.
        weekStart = date.with(TemporalAdjusters.previousOrSame(firstDay));
        updateDays();
    }

    private void updateDays() {
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            LocalDate day = weekStart.plusDays(i);
            TextView dayView = dayViews[i];
            dayView.setText(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault())
                    + "\n" + day.getDayOfMonth());
            boolean selected = day.equals(selectedDate);
            dayView.setSelected(selected);
            // Colour 0 is transparent, clearing a highlight left from an earlier repaint.
            dayView.setBackgroundColor(selected
                    ? ContextCompat.getColor(getContext(), R.color.utils_week_day_selected) : 0);
            dayView.setTextColor(ContextCompat.getColor(getContext(), selected
                    ? R.color.utils_week_day_selected_text : R.color.utils_week_day_text));
            // Today is read on every repaint and is bolded whether or not it is selected.
            dayView.setTypeface(null, day.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private int dp(int value) {
        // With density 1.5, dp(6) gives 9 pixels and dp(12) gives 18.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
