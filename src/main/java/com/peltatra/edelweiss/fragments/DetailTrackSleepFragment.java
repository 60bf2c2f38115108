/*
 * Shows sleep for a chosen day: a total in hours and minutes against the profile's target, and an
 * hourly bar chart of minutes slept. attachUI binds views and styles the chart, then setUIFields
 * writes the target and date and calls registerForData. registerForData picks the data source and
 * calls fetchSleep. fetchSleep swaps in a new service from the hosting CommonActivity and makes
 * two asynchronous requests for currentDate, one for the total and one for hourly entries. Each
 * callback updates its own view and hides the progress dialog. While the fragment is resumed,
 * local "accelerometer" broadcasts trigger a refetch for the default source.
 */
package com.peltatra.edelweiss.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.DatabaseHelper;
import com.peltatra.edelweiss.DetailActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.devices.IHealthService;
import com.peltatra.edelweiss.models.DataFeed;
import com.peltatra.edelweiss.models.Sleep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailTrackSleepFragment extends DetailTrackFragment implements
        View.OnClickListener {

    /**
     * The first hour plotted by the latest chart update, taken from the smallest hour in the
     * hourly data.
     */
    int startIndex = 0;
    /**
     * Shared instance returned by getInstance.
     */
    private static DetailTrackSleepFragment mInstance;
    private IHealthService sleepService = null;
    /**
     * "watchyourhealth" unless an enabled sleep feed names another source. The broadcast receiver
     * compares against that default.
     */
    private String sleepDataSourceKey;
    private BarChart chart;
    private TextView chartNotAvailable;
    ImageView leftButton, rightButton;
    private TextView selectedDate, targetSleep, todaySleep;

    public DetailTrackSleepFragment() {
    }

    /**
     * Synchronized lazy creation, so every caller gets the same fragment and its fields carry over
     * between uses.
     */
    public synchronized static DetailTrackSleepFragment getInstance() {
        if (null == mInstance) {
            mInstance = new DetailTrackSleepFragment();
        }
        return mInstance;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the date field to now whenever the view is built.
        currentDate = new Date();
        return inflater
                .inflate(R.layout.fragment_detail_track_sleep, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 re-reads the enabled feed and refetches, so the data source is resolved
        // again when that request returns.
        if (requestCode == 101) {
            registerForData();
        }
    }

    private void attachUI() {
        targetSleep = (TextView) getView().findViewById(R.id.target_sleep);
        todaySleep = (TextView) getView().findViewById(R.id.today_sleep);
        leftButton = (ImageView) getView().findViewById(R.id.left_button);
        rightButton = (ImageView) getView().findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        selectedDate = (TextView) getView().findViewById(R.id.selected_date);
        selectedDate.setOnClickListener(this);

        chartNotAvailable = (TextView) getView().findViewById(
                R.id.chart_not_available);
        chart = (BarChart) getView().findViewById(R.id.chart);
        // Touch is off, so the chart cannot be zoomed or dragged. X labels use timeValueFormatter
        // from the base class.
        chart.setTouchEnabled(false);

        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setValueFormatter(timeValueFormatter);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisLeft().setAxisMinimum(0);
        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);

        setUIFields();

    }

    /**
     * Returns the minutes of the first entry whose hour equals the given one, or 0 if there is
     * none. Missing hours and an empty list therefore plot as zero-height bars.
     */
    private int getSleep(int hour, List<DatabaseHelper.HourSleep> sleepList) {
        for (DatabaseHelper.HourSleep hourSleep : sleepList) {
            if (hourSleep.Hour == hour) {
                return hourSleep.Minutes;
            }
        }
        return 0;
    }

    private void setUIFields() {
        // The target is written as a suffix to the total. For example, a target of 8 reads "/8
        // hr".
        targetSleep.setText("/" + Globals.profile.getTargetSleep() + " hr");
        selectedDate.setText(getFormattedDate(currentDate));

        registerForData();
    }

    /**
     * Looks up the enabled "sleep" feed and keeps the default key when there is none, then fetches
     * at once.
     */
    private void registerForData() {

        DataFeed dataFeed = ApplicationEx.getInstance().getDatabaseHelper()
                .getEnabledDataFeed("sleep");
        sleepDataSourceKey = "watchyourhealth";
        if (dataFeed != null) {
            sleepDataSourceKey = dataFeed.getDataSource();
        }
        fetchSleep();

    }

    /**
     * Every call, whether from registration, a date arrow or a broadcast, closes the previous
     * service and obtains a new one before requesting data.
     */
    private void fetchSleep() {
        if (sleepService != null) {
            sleepService.close();
        }

        sleepService = ((CommonActivity) getActivity()).getHealthService(
                sleepDataSourceKey, DetailActivity.class);
        // "fitbit" hides the chart and shows the not-available text. Any other key makes the chart
        // visible again, reversing an earlier "fitbit" state.
        switch (sleepDataSourceKey) {
            case "fitbit":
                chart.setVisibility(View.GONE);
                chartNotAvailable.setVisibility(View.VISIBLE);
                break;
            default:
                chart.setVisibility(View.VISIBLE);
                chartNotAvailable.setVisibility(View.GONE);
                break;
        }
        ((CommonActivity) getActivity())
                .showProgressDialog("Please wait...");

        // One progress dialog covers two requests, and whichever callback arrives first hides it.
        // Both callbacks return early once the fragment has no activity.
        sleepService.getSleep(currentDate,
                new IHealthService.OnGetSleepListener() {
                    @Override
                    public void onGetSleep(long pSleepTime) {
                        if (getActivity() == null) {
                            return;
                        }
                        updateSleep(pSleepTime);
                        ((CommonActivity) getActivity()).hideProgressDialog();
                    }
                });

        sleepService.getSleep(currentDate,
                new IHealthService.OnGetSleepHourlyListener() {
                    @Override
                    public void onGetSleep(List<DatabaseHelper.HourSleep> pHourSleepList) {
                        if (getActivity() == null) {
                            return;
                        }
                        updateChart(pHourSleepList);
                        ((CommonActivity) getActivity()).hideProgressDialog();
                    }
                });

    }

    /**
     * Finds the smallest hour in the list. For an empty list it returns 0 instead of letting
     * Integer.MAX_VALUE become the start.
     */
    private int getMinimum(List<DatabaseHelper.HourSleep> hourSleepList) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < hourSleepList.size(); i++) {
            if (hourSleepList.get(i).Hour < min) {
                min = hourSleepList.get(i).Hour;
            }
        }

        return (min != Integer.MAX_VALUE) ? min : 0;
    }

    private void updateChart(List<DatabaseHelper.HourSleep> hourSleepList) {
        List<BarEntry> entries = new ArrayList<>();

        startIndex = getMinimum(hourSleepList);

        // Plots 25 bars, from startIndex to startIndex + 24 inclusive. For example, entries at
        // hour 3 (40 min) and hour 5 (15 min) give startIndex 3 and bars at x = 3 to 27, with 40
        // at 3, 15 at 5 and 0 elsewhere.
        for (int i = startIndex; i <= startIndex + 24; i++) {
            entries.add(new BarEntry(i, getSleep(i, hourSleepList)));
        }

        BarDataSet set = new BarDataSet(entries, "Hourly Sleep");
        set.setDrawValues(false);
        BarData data = new BarData(set);
        chart.setData(data);
        // Forces a redraw with the new data set.
        chart.invalidate();
    }

    /**
     * Sleep.getHoursAndMinutes turns the raw value from the service into the displayed text.
     */
    private void updateSleep(long pSleepTime) {
        todaySleep.setText(Sleep.getHoursAndMinutes(
                pSleepTime) + "");
    }


    /**
     * Registered in onResume and removed in onPause, so it only reacts while the fragment is in
     * the foreground.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only locally tracked data needs a refresh on new sensor readings
            if (sleepDataSourceKey.equals("watchyourhealth"))
                fetchSleep();
        }
    };

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mMessageReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Listens for the local "accelerometer" action. This call must stay paired with the
        // unregister in onPause so that the receiver is registered only once per resume.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mMessageReceiver,
                new IntentFilter("accelerometer"));

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The arrows change the date through base-class helpers and then refetch for currentDate.
        // Clicks on the date label match no case.
        switch (v.getId()) {
            case R.id.left_button:
                selectedDate.setText(getPreviousDate());
                fetchSleep();
                break;
            case R.id.right_button:
                selectedDate.setText(getNextDate());
                fetchSleep();
                break;
        }
    }
}
