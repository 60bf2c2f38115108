/*
 * Shows the distance covered on one selected day, as a total against the profile's outdoor target
 * in kilometres and as an hourly bar chart. After the base onViewCreated prepares the device
 * panel, attachUI binds and styles the views and chains through setUIFields and registerForData to
 * fetchDistance. fetchDistance gets an IHealthService for the chosen source and asks it twice for
 * the same date, for the total and for hourly values, and the callbacks update the label and the
 * chart. The date arrows shift the base class's currentDate and fetch again. While the fragment is
 * resumed, an "accelerometer" local broadcast refetches if the app's own source is selected.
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

public class DetailTrackDistanceFragment extends DetailTrackFragment implements View.OnClickListener {

    /**
     * Holds the service from the latest fetch, which is closed before the next one is requested.
     */
    private IHealthService distanceService = null;

    /**
     * Label for the target distance text; todaySleep below shows the day's total distance.
     */
    private TextView targetSleep;
    private TextView todaySleep;

    ImageView leftButton, rightButton;

    private TextView selectedDate;

    private BarChart chart;
    private TextView chartNotAvailable;

    /**
     * Data source of the enabled "activity" feed, defaulting to "watchyourhealth"; it selects the
     * service, decides chart visibility and gates broadcast refetches.
     */
    private String distanceDataSourceKey;

    private static DetailTrackDistanceFragment mInstance = null;

    /**
     * Lazily builds one instance under the class lock and returns it on every later call, so the
     * same fragment and its fields are reused.
     */
    public static synchronized DetailTrackDistanceFragment getInstance(){
        if(null == mInstance){
            mInstance = new DetailTrackDistanceFragment();
        }
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The selected day starts as now on every view creation, and the base onViewCreated sets
        // it to the current time again.
        currentDate = new Date();
        return inflater.inflate(R.layout.fragment_detail_track_distance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Base setup must come first: it binds the device panel and resets currentDate before
        // attachUI reads it.
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegates, so the base can refresh the device panel for request code 101.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void attachUI() {

        targetSleep = getView().findViewById(R.id.target_sleep);
        todaySleep = getView().findViewById(R.id.today_sleep);
        leftButton = getView().findViewById(R.id.left_button);
        rightButton = getView().findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        selectedDate = getView().findViewById(R.id.selected_date);
        selectedDate.setOnClickListener(this);
        chartNotAvailable = getView().findViewById(R.id.chart_not_available);

        // The chart is styled with no legend, description or borders, a bottom x axis without grid
        // lines, and only the left y axis, starting at zero.
        chart = (BarChart) getView().findViewById(R.id.chart);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisLeft().setAxisMinimum(0);
        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);

        setUIFields();
    }

    /**
     * Returns the distance of the first entry whose hour matches, or 0 when none does; if an hour
     * appears twice, only the first entry counts.
     */
    private double getDistance(int hour, List<DatabaseHelper.HourDistance> hourDistance){
        for (DatabaseHelper.HourDistance hourDist : hourDistance){
            if (hourDist.hour == hour) return hourDist.distance;
        }
        return 0;
    }

    private void setUIFields() {
        // A target of 5 gives "/5 Kms".
        targetSleep.setText("/" + Globals.profile.getTargetOutdoorKms() + " Kms");
        // getFormattedDate also stores its argument in currentDate.
        selectedDate.setText(getFormattedDate(currentDate));
        registerForData();
    }

    private void registerForData() {
        // The enabled "activity" feed decides the source; without one, the app's own
        // "watchyourhealth" source is used.
        DataFeed dataFeed = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("activity");
        distanceDataSourceKey = "watchyourhealth";

        if (dataFeed != null){
            distanceDataSourceKey = dataFeed.getDataSource();
        }
        fetchDistance();

    }

    private void fetchDistance() {
        // Closes the previous service before replacing it on each refetch.
        if (distanceService != null) distanceService.close();
        distanceService = ((CommonActivity)getActivity()).getHealthService(distanceDataSourceKey, DetailActivity.class);

        // For "fitbit" the not-available text replaces the chart; every other key shows the chart.
        switch (distanceDataSourceKey) {
            case "fitbit":
                chart.setVisibility(View.GONE);
                chartNotAvailable.setVisibility(View.VISIBLE);
                break;
            default:
                chart.setVisibility(View.VISIBLE);
                chartNotAvailable.setVisibility(View.GONE);
                break;
        }

        ((CommonActivity)getActivity()).showProgressDialog("Please wait...");
        // Both requests below share one progress dialog and each callback calls
        // hideProgressDialog, so whichever result comes first triggers it.
        distanceService.getDistance(currentDate, new IHealthService.OnGetDistanceListener() {
            @Override
            public void onGetDistance(double distance) {
                // Ignores the result after the fragment has detached, since the dialog call needs
                // an activity.
                if (getActivity() == null) return;
                updateDistance(distance);
                ((CommonActivity)(getActivity())).hideProgressDialog();
            }
        });

        // Hourly overload for the same date; its list goes to updateChart.
        distanceService.getDistance(currentDate, new IHealthService.OnGetDistanceHourlyListener() {
            @Override
            public void onGetDistance(List<DatabaseHelper.HourDistance> hourDistances) {
                if (getActivity() == null) return;
                updateChart(hourDistances);
                ((CommonActivity)(getActivity())).hideProgressDialog();
            }
        });

    }

    private void updateChart(List<DatabaseHelper.HourDistance> hourDistance) {
        List<BarEntry> valueSet = new ArrayList<BarEntry>();
        // Makes 25 bars for x = 0 through 24, narrowing each double to float: an hour with 1.25 km
        // becomes a bar of height 1.25, and hours without data are 0.
        for (int i = 0; i <= 24; ++i) {
            valueSet.add(new BarEntry(i, (float)getDistance(i, hourDistance)));
        }

        BarDataSet barDataSet = new BarDataSet(valueSet, "Hourly Distance");
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);
        chart.setData(barData);
        chart.invalidate();
    }

    private void updateDistance(double distance) {
        // Prints the double without rounding or unit, so 3 shows as "3.0" and 2.5 as "2.5".
        todaySleep.setText(distance + "");
    }

    // Refreshes the data on sensor updates when the app itself is the data source
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the app's own source refetches; external sources ignore the broadcast.
            if (distanceDataSourceKey.equals("watchyourhealth"))
                fetchDistance();
        }
    };

    @Override
    public void onPause() {
        // Pairs with onResume, so the receiver is registered only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("accelerometer"));
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The date label also sends its taps here but matches no case, so only the two arrows
        // change the day.
        switch (view.getId()) {
            case R.id.left_button :
                // Steps currentDate back a day and shows its label before fetching that day.
                selectedDate.setText(getPreviousDate());
                fetchDistance();
                break;
            case R.id.right_button:
                // Steps forward a day but never past today, then fetches.
                selectedDate.setText(getNextDate());
                fetchDistance();
                break;
        }
    }
}
