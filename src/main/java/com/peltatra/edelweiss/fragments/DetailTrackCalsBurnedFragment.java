/*
 * Shows calories burned for one day: a total against the profile's target and an hourly bar chart.
 * After the view is created, attachUI sets up the chart and setUIFields shows the target and date.
 * registerForData then picks the data source from the enabled "nutrition" feed, and
 * fetchCaloriesBurned asks the matching health service for the day's total and hourly figures. The
 * arrow buttons fetch again for currentDate, and while the fragment is resumed, a local
 * "accelerometer" broadcast triggers a new fetch when the source key is "watchyourhealth".
 * currentDate and the date helpers come from DetailTrackFragment.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailTrackCalsBurnedFragment extends DetailTrackFragment implements View.OnClickListener {

    /**
     * Filled by getInstance, which returns this same fragment object on every call once one
     * exists.
     */
    private static DetailTrackCalsBurnedFragment mInstance = null;
    /**
     * Kept so the previous service can be closed before a new one is obtained for the next fetch.
     */
    private IHealthService caloriesService = null;
    private TextView targetSleep;
    private TextView todaySleep;
    private TextView selectedDate;
    private TextView chartNotAvailable;
    private String caloriesBurnedDataSourceKey;

    ImageView leftButton, rightButton;
    private BarChart chart;


    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The key is set by registerForData during onViewCreated, which runs before onResume
            // registers this receiver, so it is not null here.
            if (caloriesBurnedDataSourceKey.equals("watchyourhealth")) {
                fetchCaloriesBurned();
            }
        }
    };

    /**
     * Scans linearly for the hour; the first matching entry wins, and an hour with no entry gives
     * 0, so missing hours draw as empty bars.
     */
    private long getCalories(int i, List<DatabaseHelper.HourCalorie> hourCalories) {
        for (DatabaseHelper.HourCalorie hourCalorie : hourCalories) {
            if (hourCalorie.hour == i) {
                return hourCalorie.calories;
            }
        }
        return 0;
    }

    public DetailTrackCalsBurnedFragment() {
        // Empty Constructor
    }

    /**
     * Synchronized so that concurrent callers cannot each create a separate instance.
     */
    public static synchronized DetailTrackCalsBurnedFragment getInstance() {
        if (mInstance == null)
            mInstance = new DetailTrackCalsBurnedFragment();
        return mInstance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset here so every freshly created view starts on the current day.
        currentDate = new Date();
        View rootView = inflater.inflate(R.layout.fragment_detail_track_cals_burned,
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void attachUI() {
        targetSleep = (TextView) getView().findViewById(R.id.target_sleep);
        todaySleep = (TextView) getView().findViewById(R.id.today_sleep);
        leftButton = (ImageView) getView().findViewById(R.id.left_button);
        rightButton = (ImageView) getView().findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        selectedDate = ((TextView) getView().findViewById(R.id.selected_date));
        selectedDate.setOnClickListener(this);
        chartNotAvailable = (TextView) getView().findViewById(R.id.chart_not_available);
        chart = (BarChart) getView().findViewById(R.id.chart);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(true);
        // Pins the left axis at zero so that bar heights compare from a common base.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);


        setUIFields();
    }

    private void setUIFields() {

        // Example: a target of 2000 shows "/2000 Kcal" beside the day's total.
        targetSleep.setText("/" + Globals.profile.getTargetCaloriesBurn() + " " + "Kcal");


        selectedDate.setText(getFormattedDate(currentDate));
        registerForData();
    }

    private void registerForData() {


        DatabaseHelper databaseHelper = ApplicationEx.getInstance().getDatabaseHelper();

        DataFeed dataFeed = databaseHelper.getEnabledDataFeed("nutrition");

        // This default applies when no nutrition feed is enabled; an enabled feed's data source
        // overrides it.
        caloriesBurnedDataSourceKey = "watchyourhealth";

        if (dataFeed != null) {
            caloriesBurnedDataSourceKey = dataFeed.getDataSource();
        }

        fetchCaloriesBurned();
    }

    private void fetchCaloriesBurned() {
        if (caloriesService != null) {
            // Closing the old service first means each fetch, including date changes and
            // broadcasts, works with one open service.
            caloriesService.close();
        }
        caloriesService = ((CommonActivity) getActivity()).getHealthService(caloriesBurnedDataSourceKey, DetailActivity.class);

        switch (caloriesBurnedDataSourceKey) {
            // A "fitbit" source has no hourly chart; a not-available message replaces it, but the
            // total and hourly requests are still made.
            case "fitbit":
                chart.setVisibility(View.GONE);
                chartNotAvailable.setVisibility(View.VISIBLE);
                break;
            default:
                chart.setVisibility(View.VISIBLE);
                chartNotAvailable.setVisibility(View.GONE);
        }

        ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
        // Two separate requests go out, one for the day's total and one for the hourly list, and
        // each callback calls hideProgressDialog.
        caloriesService.getCaloriesBurned(currentDate, new IHealthService.OnGetCaloriesBurnedListener() {
            @Override
            public void onGetCaloriesBurned(long time) {
                // The answer may come after the fragment has detached; it is then dropped rather
                // than touching views through a null activity.
                if (getActivity() == null) return;
                updateCaloriesBurned(time);
                ((CommonActivity) getActivity()).hideProgressDialog();
            }
        });
        caloriesService.getCaloriesBurned(currentDate, new IHealthService.OnGetCaloriesBurnedHourlyListener() {
            @Override
            public void onGetCaloriesBurned(List<DatabaseHelper.HourCalorie> calories) {
                if (getActivity() == null) return;
                updateChart(calories);
                ((CommonActivity) getActivity()).hideProgressDialog();
            }
        });

    }

    private void updateChart(List<DatabaseHelper.HourCalorie> hourCalories) {

        List<BarEntry> barEntries = new ArrayList<>();

        // Builds one bar per index from 0 through 24, 25 in all. Example: a single entry {hour 9,
        // 150} gives bar 9 a height of 150, and every other bar gets 0.
        for (int i = 0; i <= 24; i++) {
            barEntries.add(new BarEntry(i, getCalories(i, hourCalories)));
        }


        BarDataSet barDataSet = new BarDataSet(barEntries, "Hourly Calories");
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);
        chart.setData(barData);
        // invalidate makes the chart redraw with the newly set data.
        chart.invalidate();
    }

    private void updateCaloriesBurned(long calories) {
        // Concatenating with "" turns the long into its decimal text.
        todaySleep.setText("" + calories);

    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so broadcasts only trigger fetches while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("accelerometer"));
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_button:
                // The shown date text is replaced first, then data is fetched again for
                // currentDate.
                selectedDate.setText(getNextDate());
                fetchCaloriesBurned();
                break;
            case R.id.left_button:
                selectedDate.setText(getPreviousDate());
                fetchCaloriesBurned();
                break;
        }
    }
}
