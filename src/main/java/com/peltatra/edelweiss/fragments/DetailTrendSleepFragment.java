/*
 * Shows a bar chart of daily sleep hours for a week or a month, with target, average, minimum and
 * maximum labels beside it. Once the view exists, attachUI binds the widgets and sets up the
 * chart, and setUIFields selects the weekly range. registerForData then takes the data source key
 * from the enabled sleep feed, and fetchSleep asks a health service for the days between the
 * inherited fromDate and toDate. The service's listener passes the list to updateWeekChart or
 * updateMonthChart. The arrow buttons, the frequency radio group and onFragmentChanged each start
 * a new fetch, and every fetch closes the service the previous one opened.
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

public class DetailTrendSleepFragment extends DetailTrendFragment implements View.OnClickListener {

    /**
     * Instance returned by getInstance. It is created on the first request and reused after that,
     * so every caller gets the same fragment and the same field values.
     */
    private static DetailTrendSleepFragment mInstance = null;

    private BarChart chart;
    private LinearLayout chartPanel;
    private TextView chartNotAvailable;
    ImageView leftButton, rightButton;
    private TextView selectedDate, tvTarget, tvMinimum, tvMaximum, tvAverage;

    /**
     * Key handed to getHealthService. registerForData sets it, and every fetchSleep reuses it
     * until the next registration.
     */
    private String sleepDataSourceKey;
    /**
     * Service from the most recent fetch, kept so the next fetch can close it before requesting
     * another. It is null until the first fetch.
     */
    private IHealthService sleepService = null;

    /**
     * Synchronized so that two threads asking at the same moment cannot each create an instance.
     */
    public static synchronized DetailTrendSleepFragment getInstance() {

        if (mInstance == null) {
            mInstance = new DetailTrendSleepFragment();
        }
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_detail_trend_sleep, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // attachUI reads getView(), which is only non-null once onCreateView has returned the
        // inflated layout, so binding must wait until this callback.
        super.onViewCreated(view, savedInstanceState);

        attachUI();
    }

    /**
     * Binds the widgets and listeners and sets up the chart, then calls setUIFields, which starts
     * the first fetch. The chart must be configured before that fetch's result can be drawn into
     * it.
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
        // The label uses this fragment as its listener, but onClick has no case for its id, so
        // tapping it does nothing.
        selectedDate.setOnClickListener(this);

        tvTarget = (TextView) getView().findViewById(R.id.tv_target_value);
        tvAverage = (TextView) getView().findViewById(R.id.tv_average_value);
        tvMinimum = (TextView) getView().findViewById(R.id.tv_min_value);
        tvMaximum = (TextView) getView().findViewById(R.id.tv_max_value);

        final RadioGroup rgFrequency = (RadioGroup) getView().findViewById(R.id.radio_group_frequency);
        rgFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // A checked id of -1 means the selection was cleared, and nothing is redrawn in
                // that case.
                if (checkedId != -1) {
                    // Every RadioButton child is set to the inactive background first, so only the
                    // newly checked button ends up highlighted. Children that are not buttons are
                    // left alone.
                    for (int i = 0; i < rgFrequency.getChildCount(); i++) {
                        if (rgFrequency.getChildAt(i) instanceof RadioButton) {
                            rgFrequency.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.rect_background_inactive));
                        }
                    }
                    ((RadioButton) getView().findViewById(rgFrequency.getCheckedRadioButtonId())).setBackground(getResources().getDrawable(R.drawable.rect_background_active));

                    // The frequency comes from the button's tag, not its text, compared
                    // case-insensitively. A tag of "Monthly" selects the month range, and any
                    // other tag falls back to weekly. The text returned by the base-class range
                    // helper becomes the header label.
                    if (((RadioButton) getView().findViewById(rgFrequency.getCheckedRadioButtonId())).getTag().toString().equalsIgnoreCase("Monthly")) {
                        selectedChartFrequency = DetailTrendFragment.ChartFrequency.MONTHLY;
                        selectedDate.setText(DetailTrendSleepFragment.this.setMonthDateRange());
                    } else {
                        selectedChartFrequency = DetailTrendFragment.ChartFrequency.WEEKLY;
                        selectedDate.setText(DetailTrendSleepFragment.this.setWeekDateRange());
                    }

                    // Fetches again for the new frequency. fetchSleep reads the inherited fromDate
                    // and toDate at the moment it runs.
                    fetchSleep();
                }
            }
        });

        // chart
        // -----
        chartPanel = (LinearLayout) getView().findViewById(R.id.chart_panel);
        chart = (BarChart) this.getView().findViewById(R.id.chart);
        // With touch off the chart is display only. The right axis is hidden and the left axis
        // starts at zero, so every bar is measured from the same base.
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);

        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // Bars sit at x indexes 0, 1, 2 and so on, and the inherited formatter turns those indexes
        // into the axis labels.
        chart.getXAxis().setValueFormatter(dateValueFormatter);

        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(true);

        chart.getAxisLeft().setAxisMinimum(0f);

        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);

        setUIFields();
    }

    private void setUIFields() {

        // Each new view starts on the weekly range, whatever was selected before.
        selectedChartFrequency = DetailTrendFragment.ChartFrequency.WEEKLY;
        selectedDate.setText(this.setWeekDateRange());

        registerForData();
    }

    /**
     * Picks the data source key and then fetches. With no enabled sleep feed the default key
     * stays; with one, the feed's data source replaces it. Unlike setUIFields, this keeps the
     * current frequency and range.
     */
    private void registerForData() {

        DataFeed feed;

        feed = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("sleep");
        sleepDataSourceKey = "watchyourhealth";

        if (feed != null) {
            sleepDataSourceKey = feed.getDataSource();
        }

        fetchSleep();
    }

    private void fetchSleep() {

        // Closing the previous service first means this fragment holds at most one service at a
        // time.
        if(sleepService != null)
            sleepService.close();;

        sleepService = ((CommonActivity) getActivity()).getHealthService(sleepDataSourceKey, DetailActivity.class);

        // The panel is shown and the not-available text hidden on every fetch, whatever state
        // those views were left in before.
        chartPanel.setVisibility(View.VISIBLE);
        chartNotAvailable.setVisibility(View.GONE);

        // Both cases request the same fromDate to toDate range and differ only in which method
        // draws the result. Any other frequency value skips the request and shows no progress
        // dialog.
        switch (selectedChartFrequency) {
            case WEEKLY:

                ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
                sleepService.getSleep(
                        fromDate,
                        toDate,
                        new IHealthService.OnGetSleepDailyListener() {
                            @Override
                            public void onGetSleep(List<DatabaseHelper.DaySleep> sleeps) {
                                // The result can arrive after the fragment has left its activity.
                                // In that case it returns before touching any view or the dialog.
                                if (getActivity() == null) return;
                                updateWeekChart(sleeps);
                                ((CommonActivity) getActivity()).hideProgressDialog();
                            }
                        });

                break;
            case MONTHLY:

                ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
                sleepService.getSleep(
                        fromDate,
                        toDate,
                        new IHealthService.OnGetSleepDailyListener() {
                            @Override
                            public void onGetSleep(List<DatabaseHelper.DaySleep> sleeps) {
                                if (getActivity() == null) return;
                                updateMonthChart(sleeps);
                                ((CommonActivity) getActivity()).hideProgressDialog();
                            }
                        });

                break;
            default:
                break;
        }
    }

    /**
     * Minutes become hours, boxed as Doubles for Calculator. An empty list gives an empty result.
     */
    private List<Double> getNumbers(List<DatabaseHelper.DaySleep> sleeps) {

        List<Double> list = new ArrayList<>();

        for (DatabaseHelper.DaySleep daySleep : sleeps) {
            list.add(Double.valueOf(daySleep.minutes / 60));
        }
        return list;
    }


    /**
     * All three summary strings use one format: the Calculator value to one decimal place followed
     * by " hr". Each is computed over every entry in the list, not only over the days that get a
     * bar.
     */
    private String getMinimumDaySleep(List<DatabaseHelper.DaySleep> sleeps) {

        return  String.format("%.1f", Calculator.getMinimumDouble(getNumbers(sleeps))) + " hr";
    }

    private String getMaximumDaySleep(List<DatabaseHelper.DaySleep> sleeps) {

        return  String.format("%.1f", Calculator.getMaximumDouble(getNumbers(sleeps))) + " hr";
    }

    private String getAverageDaySleep(List<DatabaseHelper.DaySleep> sleeps) {

        return  String.format("%.1f", Calculator.getAverageDouble(getNumbers(sleeps))) + " hr";
    }

    /**
     * Draws seven bars, where bar i is the day i days after fromDate. For example, with fromDate
     * on the 3rd, bar 0 is the 3rd and bar 6 is the 9th. A day with no matching entry draws as a
     * zero-height bar.
     */
    private void updateWeekChart(List<DatabaseHelper.DaySleep> sleeps) {

        List<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < 7; i++) {

            // A new Calendar for each day keeps every offset measured from fromDate rather than
            // stacking on the previous day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DetailTrendSleepFragment.this.fromDate);
            calendar.add(Calendar.DATE, i);

            entries.add(new BarEntry(i, (float)getDaySleep(calendar.getTime(), sleeps)));
        }

        BarDataSet dataSet = new BarDataSet(entries, "Weekly Sleep");
        dataSet.setDrawValues(false);

        BarData lineData = new BarData(dataSet);
        chart.setData(lineData);
        chart.invalidate(); // refresh

        // The target comes from the global profile, not from the fetched data.
        tvTarget.setText(Globals.profile.getTargetSleep() + " hr");
        tvAverage.setText(getAverageDaySleep(sleeps) + "");
        tvMinimum.setText(getMinimumDaySleep(sleeps) + "");
        tvMaximum.setText(getMaximumDaySleep(sleeps) + "");
    }

    /**
     * The bar count is toDate's day of month, and bar i is fromDate plus i days. With toDate on
     * the 30th there are 30 bars at x 0 to 29. Date.getDate gives the day of month in the default
     * time zone.
     */
    private void updateMonthChart(List<DatabaseHelper.DaySleep> sleeps) {

        List<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < DetailTrendSleepFragment.this.toDate.getDate(); i++) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DetailTrendSleepFragment.this.fromDate);
            calendar.add(Calendar.DATE, i);

            entries.add(new BarEntry(i, (float)getDaySleep(calendar.getTime(), sleeps)));
        }

        BarDataSet dataSet = new BarDataSet(entries, "Monthly Sleep");
        dataSet.setDrawValues(false);

        BarData lineData = new BarData(dataSet);
        chart.setData(lineData);
        chart.invalidate(); // refresh
        tvTarget.setText(Globals.profile.getTargetSleep() + " hr");
        tvAverage.setText(getAverageDaySleep(sleeps) + "");
        tvMinimum.setText(getMinimumDaySleep(sleeps) + "");
        tvMaximum.setText(getMaximumDaySleep(sleeps) + "");
    }

    /**
     * Hours of the entry matched on day of month alone; the first match in list order wins. A day
     * with no entry gives 0.
     */
    private double getDaySleep(Date date, List<DatabaseHelper.DaySleep> sleeps) {

        for (DatabaseHelper.DaySleep sleep : sleeps) {
            if (sleep.Date.getDate() == date.getDate()) {
                return sleep.minutes / 60;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {

        // Only the two arrow buttons are handled. Each sets the header to the text returned by the
        // base-class step helper, then fetches for the shifted range.
        switch (view.getId()) {

            case R.id.left_button:

                selectedDate.setText(DetailTrendSleepFragment.this.getPreviousDate());
                fetchSleep();

                break;

            case R.id.right_button:

                selectedDate.setText(DetailTrendSleepFragment.this.getNextDate());
                fetchSleep();

                break;
        }
    }

    @Override
    public void onFragmentChanged() {

        registerForData();
    }
}
