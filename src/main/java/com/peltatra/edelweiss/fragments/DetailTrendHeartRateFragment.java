/*
 * Shows heart-rate trends for a week or a month as a bar chart, plus average, minimum and maximum
 * figures. It relies on the date window and label formatters of DetailTrendFragment. After the
 * view is created, attachUI binds the widgets and configures the chart. setUIFields then selects
 * the current week, and registerForData chooses a data source key and calls fetchHeartRate.
 * fetchHeartRate swaps in a health service for that key and requests readings for fromDate to
 * toDate; its callback redraws the chart and figures. The arrow buttons and frequency radio group
 * change the window through base-class methods and then fetch again.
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
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.devices.IHealthService;
import com.peltatra.edelweiss.models.DataFeed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DetailTrendHeartRateFragment extends DetailTrendFragment implements View.OnClickListener
{
    ImageView leftButton;
    ImageView rightButton;

    private TextView selectedDate;

    private TextView tvTarget;
    private TextView tvAverage;
    private TextView tvMinimum;
    private TextView tvMaximum;

    private LinearLayout chartPanel;
    private TextView chartNotAvailable;
    private BarChart barChart;

    private String heartRateDataSourceKey;
    private IHealthService heartRateService = null;

    /**
     * Created lazily on first request; synchronized so that concurrent first calls still create
     * only one instance. The static field keeps it for the life of the process.
     */
    private static DetailTrendHeartRateFragment mInstance = null;
    public static synchronized DetailTrendHeartRateFragment getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new DetailTrendHeartRateFragment();
        }

        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_trend_heart_rate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    /**
     * Every lookup goes through getView(), so this must run after onCreateView has returned the
     * layout. It ends with setUIFields, which starts the first fetch.
     */
    private void attachUI() {
        chartNotAvailable = getView().findViewById(R.id.chart_not_available);

        leftButton = getView().findViewById(R.id.left_button);
        rightButton = getView().findViewById(R.id.right_button);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        selectedDate = getView().findViewById(R.id.selected_date);
        selectedDate.setOnClickListener(this);

        tvTarget = getView().findViewById(R.id.tv_target_value);
        tvAverage = getView().findViewById(R.id.tv_average_value);
        tvMinimum = getView().findViewById(R.id.tv_min_value);
        tvMaximum = getView().findViewById(R.id.tv_max_value);

        final RadioGroup rgFrequency = getView().findViewById(R.id.radio_group_frequency);
        rgFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The group reports -1 when it is cleared; nothing changes then.
                if (i != -1) {
                    // All radio buttons are reset to the inactive background before the checked
                    // one is marked active, so exactly one looks selected.
                    for (int index = 0; index < rgFrequency.getChildCount(); index++) {
                        if (rgFrequency.getChildAt(index) instanceof RadioButton) {
                            rgFrequency.getChildAt(index).setBackground(getResources().getDrawable(R.drawable.rect_background_inactive));
                        }
                    }
                    RadioButton radioActive = getView().findViewById(rgFrequency.getCheckedRadioButtonId());
                    radioActive.setBackground(getResources().getDrawable(R.drawable.rect_background_active));
                    RadioButton radioButton = getView().findViewById(rgFrequency.getCheckedRadioButtonId());
                    // The view is chosen from the button's tag. A tag of Monthly in any letter
                    // case selects the month view; any other tag selects the week view.
                    if (radioButton.getTag().toString().equalsIgnoreCase("Monthly")) {
                        selectedChartFrequency = ChartFrequency.MONTHLY;
                        selectedDate.setText(setMonthDateRange());
                    } else {
                        selectedChartFrequency = ChartFrequency.WEEKLY;
                        selectedDate.setText(setWeekDateRange());
                    }
                    fetchHeartRate();
                }
            }
        });

        chartPanel = getView().findViewById(R.id.chart_panel);
        barChart = getView().findViewById(R.id.barchart);
        // Touch and the right axis are turned off. X labels come from dateValueFormatter. The left
        // axis starts at 0, so days without a reading appear as empty bars.
        barChart.setTouchEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setValueFormatter(dateValueFormatter);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setEnabled(true);
        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.setDrawBorders(false);
        barChart.getDescription().setEnabled(false);

        setUIFields();
    }

    private void setUIFields()
    {
        // The fragment always opens on the current week, whatever frequency was chosen before the
        // view was rebuilt.
        selectedChartFrequency = ChartFrequency.WEEKLY;

        selectedDate.setText(setWeekDateRange());

        registerForData();
    }

    private void registerForData() {
        // The source key is taken from the enabled data feed named steps. When no such feed is
        // enabled, the fixed default key below is kept.
        DataFeed dfSteps = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("steps");
        heartRateDataSourceKey = "watchyourhealth";
        if (dfSteps != null) {
            heartRateDataSourceKey = dfSteps.getDataSource();
        }

        fetchHeartRate();
    }

    private void fetchHeartRate() {
        // The previous service is closed before a new one is obtained, so the fragment holds at
        // most one.
        if (heartRateService != null) {
            heartRateService.close();
        }

        heartRateService = ((CommonActivity) getActivity()).getHealthService(heartRateDataSourceKey, DetailActivity.class);

        // Both branches make the chart visible and hide the not-available text.
        switch (heartRateDataSourceKey) {
            case "fitbit":
                chartPanel.setVisibility(View.VISIBLE);
                chartNotAvailable.setVisibility(View.GONE);
                break;
            default:
                chartPanel.setVisibility(View.VISIBLE);
                chartNotAvailable.setVisibility(View.GONE);
        }

        // Only WEEKLY and MONTHLY request data. Under DAILY no request is made and the chart keeps
        // its earlier data.
        switch (selectedChartFrequency) {
            case WEEKLY:
                // Forces seven evenly spaced labels. For a week that is one per day; for a month
                // it is day 1, days 5 to 25 in steps of five, and the last day, as
                // dateValueFormatter computes.
                barChart.getXAxis().setLabelCount(7, true);
                ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
                heartRateService.getHeartRate(fromDate, toDate, new IHealthService.OnGetHeartRateDailyListener() {
                    @Override
                    public void onGetHeartRate(List<DatabaseHelper.DayHeartRate> dailyHeartRate) {
                        // The reply can arrive after the fragment has been detached; getActivity()
                        // is then null, and the callback returns before touching any views.
                        CommonActivity activity = (CommonActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        updateWeekChart(dailyHeartRate);
                        activity.hideProgressDialog();
                    }
                });
                break;
            case MONTHLY:
                barChart.getXAxis().setLabelCount(7, true);
                ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
                heartRateService.getHeartRate(fromDate, toDate, new IHealthService.OnGetHeartRateDailyListener() {
                    @Override
                    public void onGetHeartRate(List<DatabaseHelper.DayHeartRate> dailyHeartRate) {
                        CommonActivity activity = (CommonActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        updateMonthChart(dailyHeartRate);
                        activity.hideProgressDialog();
                    }
                });
                break;
        }
    }
    /**
     * Builds one bar per day for the seven days starting at fromDate, looking each day up in the
     * results and using 0 when none is found. The summary figures are computed from every returned
     * reading, not from the seven bars.
     */
    private void updateWeekChart(List<DatabaseHelper.DayHeartRate> dayHeartRates) {
        List<BarEntry> _barEntries = new ArrayList<BarEntry>();
        int heartRate = 0;

        for (int index = 0; index < 7; index++) {
            Calendar calendarDaySelected = Calendar.getInstance();
            calendarDaySelected.setTime(fromDate);
            calendarDaySelected.add(Calendar.DATE, index);
            heartRate = getDayHeartRate(calendarDaySelected.getTime(), dayHeartRates);
            _barEntries.add(new BarEntry(index, heartRate));
        }
        BarDataSet barDataSet = new BarDataSet(_barEntries, "Weekly HeartRate");
        barDataSet.setDrawValues(false);
        BarData _barData = new BarData(barDataSet);

        barChart.setData(_barData);
        barChart.invalidate();

        tvAverage.setText("" + getAverageDayHeartRate(dayHeartRates));
        tvMinimum.setText("" + getMinimumDayHeartRate(dayHeartRates));
        tvMaximum.setText("" + getMaximumDayHeartRate(dayHeartRates));
    }

    /**
     * Collects the heartRate of every returned reading, in order, for the Calculator summaries.
     */
    private List<Integer> getNumbers(List<DatabaseHelper.DayHeartRate> dayHeartRates)
    {
        List<Integer> values = new ArrayList<Integer>();
        for (DatabaseHelper.DayHeartRate dayHeartRate : dayHeartRates) {
            values.add(dayHeartRate.heartRate);
        }
        return values;
    }

    private int getMinimumDayHeartRate(List<DatabaseHelper.DayHeartRate> dayHeartRates)
    {
        return Calculator.getMinimumInteger(getNumbers(dayHeartRates));
    }
    private int getMaximumDayHeartRate(List<DatabaseHelper.DayHeartRate> dayHeartRates)
    {
        return Calculator.getMaximumInteger(getNumbers(dayHeartRates));
    }
    private int getAverageDayHeartRate(List<DatabaseHelper.DayHeartRate> dayHeartRates)
    {
        return Calculator.getAverageInteger(getNumbers(dayHeartRates));
    }

    /**
     * The bar count equals toDate's day of month, which is the month's length after
     * setMonthDateRange or navigation. A 30-day month gives 30 bars, at indices 0 to 29.
     */
    private void updateMonthChart(List<DatabaseHelper.DayHeartRate> dayHeartRates) {
        List<BarEntry> _barEntries = new ArrayList<BarEntry>();
        int heartRate = 0;

        Calendar calendarToDate = Calendar.getInstance();
        calendarToDate.setTime(toDate);

        for (int index = 0; index < calendarToDate.get(Calendar.DATE); index++) {
            Calendar calendarDaySelected = Calendar.getInstance();
            calendarDaySelected.setTime(fromDate);
            calendarDaySelected.add(Calendar.DATE, index);
            heartRate = getDayHeartRate(calendarDaySelected.getTime(), dayHeartRates);
            _barEntries.add(new BarEntry(index, heartRate));
        }

        BarDataSet barDataSet = new BarDataSet(_barEntries, "Monthly HeartRate");
        barDataSet.setDrawValues(false);
        BarData _barData = new BarData(barDataSet);

        barChart.setData(_barData);
        barChart.invalidate();

        tvAverage.setText("" + getAverageDayHeartRate(dayHeartRates));
        tvMinimum.setText("" + getMinimumDayHeartRate(dayHeartRates));
        tvMaximum.setText("" + getMaximumDayHeartRate(dayHeartRates));
    }

    /**
     * Compares only the day of month through Date.getDate(); month and year are not checked. It
     * returns the first reading with that day number, or 0 when none matches.
     */
    private int getDayHeartRate(Date DaySelected, List<DatabaseHelper.DayHeartRate> dayHeartRates) {
        for (DatabaseHelper.DayHeartRate dayHeartRate : dayHeartRates) {
            if (dayHeartRate.Date.getDate() == DaySelected.getDate()) {
                return dayHeartRate.heartRate;
            }
        }
        return 0;
    }

    /**
     * The arrows shift the window one period through the base class and then refetch. selectedDate
     * also uses this listener but matches no case, so a tap on it does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_button:
                selectedDate.setText(getPreviousDate());
                fetchHeartRate();
                break;
            case R.id.right_button:
                selectedDate.setText(getNextDate());
                fetchHeartRate();
                break;
        }
    }

    @Override
    public void onFragmentChanged() {
        registerForData();
    }
}
