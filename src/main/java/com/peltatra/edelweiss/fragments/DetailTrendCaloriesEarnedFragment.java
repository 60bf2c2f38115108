/*
 * Shows a bar chart of calories earned per day for a week or a month, with the profile target and
 * the average, minimum and maximum figures beneath it. Once the view exists, attachUI binds the
 * widgets, configures the chart and selects the weekly view. registerForData then picks a data
 * source key from the enabled "nutrition" feed, and fetchCaloriesEarned asks the activity's health
 * service for the range fromDate to toDate. The service answers through a listener that rebuilds
 * the bars and labels. The radio group, the arrow buttons and onFragmentChanged all end in a
 * fetch, which reads the shared selectedChartFrequency, fromDate and toDate fields.
 */
package com.peltatra.edelweiss.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.Calculator;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.DatabaseHelper;
import com.peltatra.edelweiss.DetailActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.devices.IHealthService;
import com.peltatra.edelweiss.models.DataFeed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DetailTrendCaloriesEarnedFragment extends DetailTrendFragment implements View.OnClickListener {
    ImageView leftButton;
    ImageView rightButton;
    private TextView selectedDate;
    private TextView tvTarget;
    private TextView tvAverage;
    private TextView tvMinimum;
    private TextView tvMaximum;

    private LinearLayout chartPanel;
    private TextView chartNotAvailable;
    private BarChart chart;

    /**
     * Single shared instance handed out by getInstance: the first call creates it and every later
     * call returns the same object, while synchronized keeps two threads from each creating one.
     */
    private static DetailTrendCaloriesEarnedFragment mInstance;
    public static synchronized DetailTrendCaloriesEarnedFragment getInstance() {
        if(mInstance == null) {
            mInstance = new DetailTrendCaloriesEarnedFragment();
        }
        return mInstance;
    }

    /**
     * Service used by the latest fetch; every new fetch closes it before asking the activity for a
     * replacement.
     */
    private IHealthService caloriesEarnedService = null;
    /**
     * Data source name passed to getHealthService, set in registerForData before any fetch.
     */
    private String caloriesDataSourceKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_trend_calories_earned, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The widgets are looked up through getView(), which only returns the layout once
        // onCreateView has returned, so attachUI has to run here.
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    /**
     * Binds every widget, installs the listeners and chart settings, and ends by selecting the
     * weekly range and starting the first fetch; the fetch touches chartPanel and
     * chartNotAvailable, so those must be bound before setUIFields runs.
     */
    private void attachUI() {
        chartNotAvailable = (TextView)getView().findViewById(R.id.chart_not_available);

        leftButton = (ImageView)getView().findViewById(R.id.left_button);
        rightButton = (ImageView)getView().findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        selectedDate = (TextView)getView().findViewById(R.id.selected_date);
        selectedDate.setOnClickListener(this);

        tvTarget = (TextView)getView().findViewById(R.id.tv_target_value);
        tvAverage = (TextView)getView().findViewById(R.id.tv_average_value);
        tvMinimum = (TextView)getView().findViewById(R.id.tv_min_value);
        tvMaximum = (TextView)getView().findViewById(R.id.tv_max_value);

        final RadioGroup rgFrequency = (RadioGroup)getView().findViewById(R.id.radio_group_frequency);
        rgFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // RadioGroup reports -1 when its selection is cleared, and in that case nothing is
                // redrawn or fetched.
                if(checkedId != -1) {
                    // Every RadioButton child is reset to the inactive background first, so only
                    // the newly checked button ends up highlighted.
                    for(int i = 0; i < rgFrequency.getChildCount(); i++)
                    {
                        View view = rgFrequency.getChildAt(i);
                        if(view instanceof RadioButton)
                        {
                            rgFrequency.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.rect_background_inactive));
                        }
                    }
                    RadioButton rb = (RadioButton)getView().findViewById(rgFrequency.getCheckedRadioButtonId());
                    rb.setBackground(getResources().getDrawable(R.drawable.rect_background_active));
                    // The button's tag, compared without regard to case, picks the frequency:
                    // "Weekly" and "Monthly" map directly and any other tag falls back to DAILY.
                    String tag = rb.getTag().toString();
                    if(tag.equalsIgnoreCase("Weekly")) {
                        selectedChartFrequency = ChartFrequency.WEEKLY;
                        selectedDate.setText(setWeekDateRange());
                    } else if(tag.equalsIgnoreCase("Monthly")) {
                        selectedChartFrequency = ChartFrequency.MONTHLY;
                        selectedDate.setText(setMonthDateRange());
                    } else {
                        selectedChartFrequency = ChartFrequency.DAILY;
                        selectedDate.setText(setDayDateRange());
                    }
                    // Runs after the frequency is stored, because the fetch branches on
                    // selectedChartFrequency.
                    fetchCaloriesEarned();
                }
            }
        });

        chartPanel = (LinearLayout)getView().findViewById(R.id.chart_panel);

        chart = (BarChart)getView().findViewById(R.id.chart);
        // With touch off the chart cannot be panned or zoomed, so every bar of the range stays in
        // view.
        chart.setTouchEnabled(false);

        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);

        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // The axis value is a bar index, turned back into a date by offsetting fromDate in days,
        // since every frequency draws one bar per day.
        chart.getXAxis().setValueFormatter(new DefaultAxisValueFormatter(0){
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM");
                Calendar cal = Calendar.getInstance();
                // The float index is truncated to whole days before being added to fromDate.
                int val = (int)value;

                switch(selectedChartFrequency){
                    case WEEKLY:
                        // Each weekly label carries the month name, e.g. "03 Jun".
                        format = new SimpleDateFormat("dd MMM");
                        cal.setTime(fromDate);
                        cal.add(Calendar.DAY_OF_MONTH, val);
                        return format.format(cal.getTime());
                    case MONTHLY:
                        format = new SimpleDateFormat("dd");
                        // Only indices 0 and 5 include the month name, and the others show the day
                        // alone; with fromDate on 1 March, index 0 reads "01 Mar", index 3 reads
                        // "04" and index 5 reads "06 Mar".
                        if((value == 0)||(value == 5)) {
                            format = new SimpleDateFormat("dd MMM");
                        }
                        cal.setTime(fromDate);
                        cal.add(Calendar.DAY_OF_MONTH, val);
                        return format.format(cal.getTime());
                    default:
                        format = new SimpleDateFormat("dd");
                        if((value == 0)||(value == 5)) {
                            format = new SimpleDateFormat("dd MMM");
                        }

                        cal.setTime(fromDate);
                        cal.add(Calendar.DAY_OF_MONTH, val);
                        return format.format(cal.getTime());
                }
            }
        });

        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(true);
        // Bars start at zero, so a day charted as 0 shows no bar at all.
        chart.getAxisLeft().setAxisMinimum(0);

        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);

        setUIFields();
    }

    /**
     * Makes weekly the starting view, with its date text, before the data source is chosen and the
     * first fetch runs.
     */
    private void setUIFields() {
        selectedChartFrequency = ChartFrequency.WEEKLY;
        selectedDate.setText(setWeekDateRange());

        registerForData();
    }

    private void registerForData() {
        DataFeed dataFeed = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("nutrition");
        // Used when no enabled "nutrition" feed exists; otherwise it is replaced by that feed's
        // data source.
        caloriesDataSourceKey = "watchyourhealth";
        if(dataFeed != null) {
            caloriesDataSourceKey = dataFeed.getDataSource();
        }

        fetchCaloriesEarned();
    }

    @Override
    public void onClick(View view) {
        // Only the two arrows are handled. Each one shows the text returned by the inherited
        // getPreviousDate or getNextDate and then refetches for the new range.
        switch(view.getId()){
            case R.id.left_button: {
                selectedDate.setText(getPreviousDate());

                fetchCaloriesEarned();
                break;
            }
            case R.id.right_button: {
                selectedDate.setText(getNextDate());

                fetchCaloriesEarned();
                break;
            }
        }
    }

    /**
     * Closes the previous service and gets one for the current key. For the weekly or monthly view
     * it then requests fromDate to toDate, and the listener draws the chart and hides the progress
     * dialog.
     */
    private void fetchCaloriesEarned() {
        if(caloriesEarnedService != null) {
            caloriesEarnedService.close();
        }
        caloriesEarnedService = ((CommonActivity)getActivity()).getHealthService(caloriesDataSourceKey, DetailActivity.class);

        // The chart panel is shown and the not-available text hidden before every request.
        chartPanel.setVisibility(View.VISIBLE);
        chartNotAvailable.setVisibility(View.GONE);
        switch(selectedChartFrequency){
            case DAILY:
                break;
            case WEEKLY: {
                ((CommonActivity)getActivity()).showProgressDialog("Please wait...");
                // The progress dialog opened just above is closed only inside this callback.
                caloriesEarnedService.getCaloriesEarned(fromDate, toDate,
                        new IHealthService.OnGetCaloriesEarnedDailyListener() {
                            @Override
                            public void onGetCalories(List<DatabaseHelper.DayCalories> caloriesList) {
                                // If the fragment has left its activity by the time the result
                                // arrives, nothing is drawn and the dialog call is skipped, since
                                // that call needs the activity.
                                if (getActivity() == null) return;
                                updateWeekChart(caloriesList);
                                ((CommonActivity)getActivity()).hideProgressDialog();
                            }
                        });
                break;
            }
            case MONTHLY: {
                ((CommonActivity)getActivity()).showProgressDialog("Please wait...");
                caloriesEarnedService.getCaloriesEarned(fromDate, toDate,
                        new IHealthService.OnGetCaloriesEarnedDailyListener() {
                            @Override
                            public void onGetCalories(List<DatabaseHelper.DayCalories> caloriesList) {
                                if (getActivity() == null) return;
                                updateMonthChart(caloriesList);
                                ((CommonActivity)getActivity()).hideProgressDialog();
                            }
                        });
                break;
            }
        }
    }

    /**
     * Narrows each day's calories to int for the Calculator helpers, keeping the input order; an
     * empty input gives an empty list.
     */
    private List<Integer> getNumbers(List<DatabaseHelper.DayCalories> data) {
        List<Integer> numbers = new ArrayList<>();
        for(DatabaseHelper.DayCalories item : data) {
            numbers.add((int)item.calories);
        }

        return numbers;
    }

    /**
     * Each statistic rebuilds the int list and hands it to Calculator. It therefore covers only
     * the days present in the service result, not the zero-filled days drawn on the chart.
     */
    private long getMinimumDayCalories(List<DatabaseHelper.DayCalories> data) {
        return Calculator.getMinimumInteger(getNumbers(data));
    }

    private long getMaximumDayCalories(List<DatabaseHelper.DayCalories> data) {
        return Calculator.getMaximumInteger(getNumbers(data));
    }

    private int getAverageDayCalories(List<DatabaseHelper.DayCalories> data) {
        return Calculator.getAverageInteger(getNumbers(data));
    }

    /**
     * Draws seven bars, where index i holds the calories for fromDate plus i days; a fromDate of 3
     * June gives bars for 3 to 9 June. Days missing from caloriesList are charted as 0.
     */
    private void updateWeekChart(List<DatabaseHelper.DayCalories> caloriesList) {
        List<BarEntry> barEntries = new ArrayList<>();
        for(int i = 0; i < 7; i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(fromDate);
            cal.add(Calendar.DATE, i);

            barEntries.add(new BarEntry(i, getDayCaloriesEarned(cal.getTime(), caloriesList)));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "Weekly Calories");
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);
        chart.setData(barData);
        // invalidate makes the chart redraw with the new data set.
        chart.invalidate();

        // The target comes from the global profile, and the other three labels are statistics over
        // caloriesList as returned.
        tvTarget.setText("" + Globals.profile.getTargetCaloriesEarn());
        tvAverage.setText("" + getAverageDayCalories(caloriesList));
        tvMinimum.setText("" + getMinimumDayCalories(caloriesList));
        tvMaximum.setText("" + getMaximumDayCalories(caloriesList));
    }

    private void updateMonthChart(List<DatabaseHelper.DayCalories> caloriesList) {
        List<BarEntry> barEntries = new ArrayList<>();
        // The bar count is toDate's day of month: a toDate of 30 April gives 30 bars, indices 0 to
        // 29, covering fromDate through fromDate plus 29 days.
        for(int i = 0; i < toDate.getDate(); i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(fromDate);
            cal.add(Calendar.DATE, i);

            barEntries.add(new BarEntry(i, getDayCaloriesEarned(cal.getTime(), caloriesList)));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "Monthly Calories");
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);
        chart.setData(barData);
        chart.invalidate();

        tvTarget.setText("" + Globals.profile.getTargetCaloriesEarn());
        tvAverage.setText("" + getAverageDayCalories(caloriesList));
        tvMinimum.setText("" + getMinimumDayCalories(caloriesList));
        tvMaximum.setText("" + getMaximumDayCalories(caloriesList));
    }

    /**
     * Matches on day of month alone and returns the first entry whose day number equals the
     * date's. Within a range of a month or less each day number occurs once, e.g. 30 Jan to 5 Feb.
     * Returns 0 when no entry matches.
     */
    private long getDayCaloriesEarned(Date date, List<DatabaseHelper.DayCalories> caloriesList) {
        for(DatabaseHelper.DayCalories dayCalories : caloriesList) {
            if(dayCalories.Date.getDate() == date.getDate()) {
                return dayCalories.calories;
            }
        }
        return 0;
    }

    /**
     * Re-reads the enabled feed and refetches, keeping the current frequency and range.
     */
    @Override
    public void onFragmentChanged() {
        registerForData();
    }
}
