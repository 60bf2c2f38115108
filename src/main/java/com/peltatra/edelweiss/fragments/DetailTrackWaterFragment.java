/*
 * Tracks glasses of water for one day: it shows the day's count beside the profile's target, draws
 * an hourly bar chart, and lets the user step between dates and add or remove a glass. Once the
 * view exists, attachUI wires the widgets and calls setUIFields, which calls registerForData.
 * registerForData picks a data source key from the enabled "water" feed, replaces waterService
 * with one the host activity supplies, and calls fetchWater. fetchWater sends two asynchronous
 * requests for the inherited currentDate, one for the day's total and one hourly, and each
 * callback updates its own view. Each of the four buttons changes the date or the stored record
 * and then calls fetchWater again, so the change is shown by re-reading from the service.
 */
package com.peltatra.edelweiss.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.peltatra.edelweiss.models.Water;

import java.util.ArrayList;
import java.util.List;

public class DetailTrackWaterFragment extends DetailTrackFragment implements View.OnClickListener {

    /**
     * One shared instance created lazily by getInstance; every caller gets this same fragment
     * object, so its fields carry over between uses.
     */
    private static DetailTrackWaterFragment mInstance;
    ImageView leftButton, rightButton;
    ImageView subtractButton, addButton;
    private TextView targetWater, todayWater;
    private TextView selectedDate;
    private TextView chartNotAvailable;
    private BarChart chart;
    private IHealthService waterService = null;
    private String waterDataSourceKey;
    private Water todaysWater;

    /**
     * Synchronized on the class so two threads calling at once can't both see null and create two
     * fragments.
     */
    public static synchronized DetailTrackWaterFragment getInstance() {
        if (mInstance == null) {
            mInstance = new DetailTrackWaterFragment();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_track_water, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled here. For it, registerForData re-reads the enabled
        // water feed, rebuilds the service and reloads the day.
        if (requestCode == 101) {
            registerForData();
        }
    }

    private void attachUI() {
        targetWater = (TextView) getView().findViewById(R.id.target_water);
        todayWater = (TextView) getView().findViewById(R.id.today_water);
        leftButton = (ImageView) getView().findViewById(R.id.left_button);
        rightButton = (ImageView) getView().findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        subtractButton = (ImageView) getView().findViewById(R.id.subtract_button);
        addButton = (ImageView) getView().findViewById(R.id.add_button);
        subtractButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        selectedDate = (TextView) getView().findViewById(R.id.selected_date);
        selectedDate.setOnClickListener(this);
        chartNotAvailable = (TextView) getView().findViewById(R.id.chart_not_available);
        chart = (BarChart) getView().findViewById(R.id.chart);
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(true);
        // The left axis starts at 0, so bars rise from zero even when every hour is empty.
        chart.getAxisLeft().setAxisMinimum(0);
        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);
        setUIFields();
    }

    /**
     * Linear search for the entry whose Hour equals i: the first match wins, and a missing hour
     * gives 0. With waters holding only Hour 9 → 2, i = 9 returns 2 and i = 10 returns 0.
     */
    private int getWater(int i, List<DatabaseHelper.HourWater> waters) {
        for (DatabaseHelper.HourWater water : waters) {
            if (water.Hour == i) {
                return water.Water;
            }
        }
        return 0;
    }

    private void setUIFields() {
        // The target is prefixed with a slash; a target of 8 gives "/8". The call after it starts
        // loading the data.
        targetWater.setText("/" + Globals.profile.getTargetWaterInGlasses());
        registerForData();
    }

    private void registerForData() {
        DataFeed dataFeed = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("water");
        // This default key is used when getEnabledDataFeed finds no enabled water feed and returns
        // null.
        waterDataSourceKey = "watchyourhealth";
        if (dataFeed != null) {
            waterDataSourceKey = dataFeed.getDataSource();
        }
        // The old service is closed before it is replaced, because registerForData can run again
        // from onActivityResult.
        if (waterService != null) {
            waterService.close();
        }
        this.waterService = ((CommonActivity) getActivity()).getHealthService(waterDataSourceKey, DetailActivity.class);
        fetchWater();
    }

    private void fetchWater() {
        String dataSrcKey = this.waterDataSourceKey;
        // This switch needs the waterDataSourceKey and waterService that registerForData sets, so
        // fetchWater must run after it. A "fitbit" source hides the chart and shows the
        // not-available text, but the hourly request is still sent.
        switch (dataSrcKey) {
            case "fitbit": {
                chart.setVisibility(View.GONE);
                chartNotAvailable.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                chart.setVisibility(View.VISIBLE);
                chartNotAvailable.setVisibility(View.GONE);
                break;
            }
        }
        ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
        // Both requests share one progress dialog, and each callback hides it, so the dialog
        // closes when the first result arrives.
        waterService.getWater(currentDate, new IHealthService.OnGetWaterListener() {
            @Override
            public void onGetWater(int water) {
                // The reply can arrive after the fragment has left its activity. Returning early
                // keeps the cast and the view updates from running with a null activity.
                if (getActivity() == null) {
                    return;
                }
                updateWater(water);
                ((CommonActivity) getActivity()).hideProgressDialog();
            }
        });

        waterService.getWater(currentDate, new IHealthService.OnGetWaterHourlyListener() {
            @Override
            public void onGetWater(List<DatabaseHelper.HourWater> waters) {
                if (getActivity() == null) {
                    return;
                }
                updateChart(waters);
                ((CommonActivity) getActivity()).hideProgressDialog();
            }
        });
    }

    private void updateChart(List<DatabaseHelper.HourWater> waters) {
        List<BarEntry> entries = new ArrayList<BarEntry>();

        // Builds 25 bars, hours 0 through 24 inclusive. Each bar takes its value from getWater, so
        // hours missing from the list draw as 0.
        for (int i = 0; i <= 24; i++) {
            entries.add(new BarEntry(i, getWater(i, waters)));
        }

        BarDataSet set = new BarDataSet(entries, "Hourly Glasses");

        set.setDrawValues(false);

        BarData data = new BarData(set);
        chart.setData(data);
        chart.invalidate(); // refresh

    }

    private void updateWater(int water) {
        todayWater.setText(water + "");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Arrow taps set the date label and then reload. Add and subtract write the local record
        // first and only then reload, so the counter and chart show the stored value. Other ids,
        // including the date label, match no case and do nothing.
        switch (v.getId()) {
            case R.id.left_button:
                selectedDate.setText(getPreviousDate());
                fetchWater();
                break;
            case R.id.right_button:
                selectedDate.setText(getNextDate());
                fetchWater();
                break;
            case R.id.subtract_button:
                subtractWater();
                fetchWater();
                break;
            case R.id.add_button:
                addWater();
                fetchWater();
                break;
        }
    }

    private void addWater() {
        DatabaseHelper databaseHelper = ApplicationEx.getInstance().getDatabaseHelper();
        // The record is looked up by currentDate on each tap and kept in todaysWater, replacing
        // what the previous tap left there.
        todaysWater = databaseHelper.getWaterByDate(currentDate);
        // An existing record is incremented and written back under currentDate. Otherwise a new
        // unsynced record with quantity 1 is inserted, which the next tap reads and updates.
        if (todaysWater != null) {
            todaysWater.setQuantity(todaysWater.getQuantity() + 1);
            databaseHelper.updateWaterByDate(currentDate, todaysWater);
        } else {
            Water water = new Water();
            // The new record carries the CrnId of Globals.profile and is stamped with currentDate,
            // so getWaterByDate finds it on the next tap.
            water.setCrnId(Globals.profile.getCrnID());
            water.setTimestamp(currentDate);
            water.setSynced(false);
            water.setQuantity(1);
            databaseHelper.upsertWater(water);
        }
    }

    private void subtractWater() {
        DatabaseHelper databaseHelper = ApplicationEx.getInstance().getDatabaseHelper();
        todaysWater = databaseHelper.getWaterByDate(currentDate);
        if (todaysWater != null) {
            int water = todaysWater.getQuantity();
            // The quantity never drops below 0, and with no record for the day a tap does nothing.
            if (water > 0) {
                // A quantity of 2 becomes 1 and is written back under currentDate; at 0 nothing is
                // written.
                todaysWater.setQuantity(water - 1);
                databaseHelper.updateWaterByDate(currentDate, todaysWater);
            }
        }
    }

}
