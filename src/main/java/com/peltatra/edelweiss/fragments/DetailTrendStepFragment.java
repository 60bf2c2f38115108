/*
 * Shows a bar chart of daily step counts for a week or a month, with target, average, minimum and
 * maximum labels. After the view is created, attachUI binds the widgets and sets up the chart,
 * setUIFields selects the weekly range, and registerForData takes the source key from the enabled
 * steps feed. fetchSteps closes the previous health service, opens one for that key and requests
 * the days between the inherited fromDate and toDate. The listener passes the list to
 * updateWeekChart or updateMonthChart, which build one bar per day and fill the summary labels.
 * The arrow buttons, the frequency radio group and onFragmentChanged each start a new fetch.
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.Calculator;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.DatabaseHelper;
import com.peltatra.edelweiss.DetailActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.devices.IHealthService;
import com.peltatra.edelweiss.models.DataFeed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DetailTrendStepFragment extends DetailTrendFragment implements View.OnClickListener {

    /**
     * Instance returned by getInstance. It is created on the first request and reused after that,
     * so its fields outlive any one view.
     */
    private static DetailTrendStepFragment mInstance = null;

    private BarChart barChart;
    private LinearLayout chartPanel;
    private TextView chartNotAvailable;
    ImageView leftButton, rightButton;
    private TextView selectedDate, tvTarget, tvMinimum, tvMaximum, tvAverage;

    /**
     * Key handed to getHealthService. registerForData sets it, fetchSteps reads it, and it also
     * chooses the branch of the visibility switch.
     */
    private String stepsDataSourceKey;
    /**
     * Service from the latest fetch. The next fetch closes it before opening another, and it is
     * null until the first fetch.
     */
    private IHealthService stepsService = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DetailTrendStepFragment getInstance() {

        if (mInstance == null) {
            mInstance = new DetailTrendStepFragment();
        }
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_detail_trend_step, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // attachUI depends on getView() returning the layout inflated by onCreateView, so it runs
        // here.
        super.onViewCreated(view, savedInstanceState);

        attachUI();
    }

    /**
     * Binds views and listeners, sets up the chart, and ends in setUIFields, which starts the
     * first fetch. The chart must be set up before any result can be drawn.
     */
    private void attachUI() {

        chartNotAvailable = (TextView) getView().findViewById(R.id.chart_not_available);

        leftButton = (ImageView) getView().findViewById(R.id.left_button);
        rightButton = (ImageView) getView().findViewById(R.id.right_button);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // header before chart begins
        // ---------------------------
        selectedDate = (TextView) getView().findViewById(R.id.selected_date);
        // This fragment is the label's listener, but onClick has no case for its id, so tapping
        // the label does nothing.
        selectedDate.setOnClickListener(this);

        tvTarget = (TextView) getView().findViewById(R.id.tv_target_value);
        tvAverage = (TextView) getView().findViewById(R.id.tv_average_value);
        tvMinimum = (TextView) getView().findViewById(R.id.tv_min_value);
        tvMaximum = (TextView) getView().findViewById(R.id.tv_max_value);

        final RadioGroup rgFrequency = (RadioGroup) getView().findViewById(R.id.radio_group_frequency);
        rgFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // -1 means no button is checked, and then nothing is restyled or fetched.
                if (checkedId != -1) {
                    // All RadioButton children are reset to the inactive background before the
                    // checked one is marked active, so exactly the current choice is highlighted.
                    for (int i = 0; i < rgFrequency.getChildCount(); i++) {
                        if (rgFrequency.getChildAt(i) instanceof RadioButton) {
                            rgFrequency.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.rect_background_inactive));
                        }
                    }
                    ((RadioButton) getView().findViewById(rgFrequency.getCheckedRadioButtonId())).setBackground(getResources().getDrawable(R.drawable.rect_background_active));

                    // The tag decides the frequency, compared case-insensitively. "Monthly"
                    // selects the month range and every other tag selects weekly. The base-class
                    // helper's returned text becomes the header.
                    if (((RadioButton) getView().findViewById(rgFrequency.getCheckedRadioButtonId())).getTag().toString().equalsIgnoreCase("Monthly")) {
                        selectedChartFrequency = DetailTrendFragment.ChartFrequency.MONTHLY;
                        selectedDate.setText(DetailTrendStepFragment.this.setMonthDateRange());
                    } else {
                        selectedChartFrequency = DetailTrendFragment.ChartFrequency.WEEKLY;
                        selectedDate.setText(DetailTrendStepFragment.this.setWeekDateRange());
                    }

                    // Fetches again so the chart matches the newly selected frequency and range.
                    fetchSteps();
                }
            }
        });

        // chart
        // -----
        chartPanel = (LinearLayout) getView().findViewById(R.id.chart_panel);
        barChart = (BarChart) this.getView().findViewById(R.id.barchart);
        // The chart is display only. The right axis is off and the left axis is fixed to start at
        // zero.
        barChart.setTouchEnabled(false);
        barChart.getLegend().setEnabled(false);

        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);

        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // Bars are placed at x indexes from 0 upward, and the inherited formatter turns those
        // indexes into date labels.
        barChart.getXAxis().setValueFormatter(dateValueFormatter);

        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setEnabled(true);

        barChart.getAxisLeft().setAxisMinimum(0f);

        barChart.setDrawBorders(false);
        barChart.getDescription().setEnabled(false);

        setUIFields();
    }

    private void setUIFields() {

        // Each new view starts on the weekly range.
        selectedChartFrequency = DetailTrendFragment.ChartFrequency.WEEKLY;
        selectedDate.setText(this.setWeekDateRange());

        registerForData();
    }

    /**
     * The default key stays unless an enabled steps feed exists, in which case that feed's data
     * source replaces it. The current frequency and range are left as they are, then a fetch
     * follows.
     */
    private void registerForData() {

        DataFeed feed;

        feed = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("steps");
        stepsDataSourceKey = "watchyourhealth";

        if (feed != null) {
            stepsDataSourceKey = feed.getDataSource();
        }

        fetchSteps();
    }

    private void fetchSteps() {

        // Closing the previous service first keeps at most one open service per fragment.
        if(stepsService != null)
            stepsService.close();;

        stepsService = ((CommonActivity) getActivity()).getHealthService(stepsDataSourceKey, DetailActivity.class);

        // The String switch matches the key exactly with equals. Both branches do the same thing,
        // so the chart panel is shown for "fitbit" and for every other key alike.
        switch (this.stepsDataSourceKey) {

            case "fitbit":
                chartPanel.setVisibility(View.VISIBLE);
                chartNotAvailable.setVisibility(View.GONE);
                break;
            default:
                chartPanel.setVisibility(View.VISIBLE);
                chartNotAvailable.setVisibility(View.GONE);
                break;
        }

        // Both cases request the same fromDate to toDate range and differ only in the drawing
        // method. An unmatched frequency skips the request and the dialog.
        switch (selectedChartFrequency) {
            case WEEKLY:

                // Seven labels with the force flag spread exactly seven evenly spaced labels
                // across the axis. The monthly case uses the same call, so a month of bars still
                // gets seven labels.
                barChart.getXAxis().setLabelCount(7, true);
                ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
                stepsService.getSteps(
                        fromDate,
                        toDate,
                        new IHealthService.OnGetStepsDailyListener() {
                            @Override
                            public void onGetSteps(List<DatabaseHelper.DayStep> steps) {
                                // The activity is read once. The result can arrive after the
                                // fragment is detached, and then the method returns early. If the
                                // activity is present but the view is gone, the chart update is
                                // skipped but the dialog is still hidden.
                                CommonActivity activity = (CommonActivity) getActivity();
                                if (activity == null) return;
                                if (getView() != null) updateWeekChart(steps);
                                activity.hideProgressDialog();
                            }
                        });
                break;

            case MONTHLY:
                barChart.getXAxis().setLabelCount(7, true);
                ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
                stepsService.getSteps(
                        fromDate,
                        toDate,
                        new IHealthService.OnGetStepsDailyListener() {
                            @Override
                            public void onGetSteps(List<DatabaseHelper.DayStep> steps) {
                                CommonActivity activity = (CommonActivity) getActivity();
                                if (activity == null) return;
                                if (getView() != null) updateMonthChart(steps);
                                activity.hideProgressDialog();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Builds seven bars, where bar i is the day i days after fromDate. With fromDate on the 28th
     * of a 30-day month, bar 3 is the 1st of the next month because Calendar.add rolls the date
     * over.
     */
    private void updateWeekChart(List<DatabaseHelper.DayStep> steps) {

        List<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DetailTrendStepFragment.this.fromDate);
            calendar.add(Calendar.DATE, i);

            entries.add(new BarEntry(i, getDaySteps(calendar.getTime(), steps)));
        }

        BarDataSet dataSet = new BarDataSet(entries, "Weekly Steps");
        dataSet.setDrawValues(false);

        BarData lineData = new BarData(dataSet);
        barChart.setData(lineData);
        barChart.invalidate(); // refresh

        // The target comes from the global profile. Average, minimum and maximum are taken over
        // the whole fetched list, not only over the drawn days.
        tvTarget.setText(Globals.profile.getTargetSteps() + "");
        tvAverage.setText(getAverageDaySteps(steps) + "");
        tvMinimum.setText(getMinimumDaySteps(steps) + "");
        tvMaximum.setText(getMaximumDaySteps(steps) + "");
    }

    /**
     * Collects each entry's Step value in list order. An empty input gives an empty list, and that
     * empty list is what the Calculator methods receive.
     */
    private List<Integer> getNumbers(List<DatabaseHelper.DayStep> steps) {

        List<Integer> list = new ArrayList<>();

        for (DatabaseHelper.DayStep dayStep : steps) {
            list.add(dayStep.Step);
        }
        return list;
    }

    /**
     * The summary values are whole numbers from the integer Calculator methods, so they are shown
     * with no unit or decimals.
     */
    private int getMinimumDaySteps(List<DatabaseHelper.DayStep> steps) {

        return  Calculator.getMinimumInteger(getNumbers(steps));
    }

    private int getMaximumDaySteps(List<DatabaseHelper.DayStep> steps) {

        return  Calculator.getMaximumInteger(getNumbers(steps));
    }

    private int getAverageDaySteps(List<DatabaseHelper.DayStep> steps) {

        return  Calculator.getAverageInteger(getNumbers(steps));
    }

    /**
     * The bar count is the day of month of toDate, and bar i is fromDate plus i days.
     */
    private void updateMonthChart(List<DatabaseHelper.DayStep> steps) {

        List<BarEntry> entries = new ArrayList<>();

        // Calendar.DATE is the day of month. With toDate on the 31st the loop builds 31 bars at x
        // 0 to 30.
        Calendar cal = Calendar.getInstance();
        cal.setTime(DetailTrendStepFragment.this.toDate);
        int toDateDay = cal.get(Calendar.DATE);

        for (int i = 0; i < toDateDay; i++) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DetailTrendStepFragment.this.fromDate);
            calendar.add(Calendar.DATE, i);

            entries.add(new BarEntry(i, getDaySteps(calendar.getTime(), steps)));
        }

        BarDataSet dataSet = new BarDataSet(entries, "Monthly Steps");
        dataSet.setDrawValues(false);

        BarData lineData = new BarData(dataSet);
        barChart.setData(lineData);
        barChart.invalidate(); // refresh

        tvTarget.setText(Globals.profile.getTargetSteps() + "");
        tvAverage.setText(getAverageDaySteps(steps) + "");
        tvMinimum.setText(getMinimumDaySteps(steps) + "");
        tvMaximum.setText(getMaximumDaySteps(steps) + "");
    }

    /**
     * Returns the Step of the first entry whose day of month equals the date's, or 0 when none
     * matches. Only the day of month is compared, so an entry from another month with the same day
     * number would also match.
     */
    private int getDaySteps(Date date, List<DatabaseHelper.DayStep> steps) {

        for (DatabaseHelper.DayStep step : steps) {
            if (step.Date.getDate() == date.getDate()) {
                return step.Step;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {

        // Only the arrow buttons are handled. Each sets the header to the text from the base-class
        // step helper, then fetches for the shifted range.
        switch (view.getId()) {

            case R.id.left_button:

                selectedDate.setText(DetailTrendStepFragment.this.getPreviousDate());
                fetchSteps();

                break;

            case R.id.right_button:

                selectedDate.setText(DetailTrendStepFragment.this.getNextDate());
                fetchSteps();

                break;
        }
    }

    @Override
    public void onFragmentChanged() {

        registerForData();
    }
}
