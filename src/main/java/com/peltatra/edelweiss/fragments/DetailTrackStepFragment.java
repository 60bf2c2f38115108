/*
 * Shows step counts for a chosen day: the total against the profile's target, calories burned
 * worked out from it, and an hourly bar chart over hours 0 to 24. attachUI binds views and styles
 * the chart, then setUIFields writes the target and calls registerForData. registerForData
 * resolves the data-source key, replaces the health service and calls fetchSteps. fetchSteps
 * reuses that service for two asynchronous requests for currentDate, a total and an hourly list,
 * and each callback updates views and hides the progress dialog. Local "step-counter" broadcasts
 * received while the fragment is resumed refetch for the default source.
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
import java.util.List;

public class DetailTrackStepFragment extends DetailTrackFragment implements
        View.OnClickListener {

    /**
     * Shared instance returned by getInstance.
     */
    private static DetailTrackStepFragment mInstance;
    /**
     * Created in registerForData and reused by every fetchSteps call. It is replaced only when the
     * source is resolved again.
     */
    private IHealthService stepsService = null;
    /**
     * "watchyourhealth" unless an enabled steps feed names another source. It also decides chart
     * visibility and whether broadcasts refetch.
     */
    private String stepsDataSourceKey;
    private TextView tvCalsBurned;
    private BarChart chart;
    private TextView chartNotAvailable;
    ImageView leftButton, rightButton;
    private TextView selectedDate, targetSteps, todaySteps;

    public DetailTrackStepFragment() {
    }

    /**
     * Synchronized lazy creation, so all callers share one fragment and its fields.
     */
    public synchronized static DetailTrackStepFragment getInstance() {
        if (null == mInstance) {
            mInstance = new DetailTrackStepFragment();
        }
        return mInstance;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_track_step, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 resolves the data source again, which also replaces the service, and
        // then refetches.
        if (requestCode == 101) {
            registerForData();
        }
    }

    private void attachUI() {
        targetSteps = (TextView) getView().findViewById(R.id.target_steps);
        todaySteps = (TextView) getView().findViewById(R.id.today_steps);
        leftButton = (ImageView) getView().findViewById(R.id.left_button);
        rightButton = (ImageView) getView().findViewById(R.id.right_button);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        selectedDate = (TextView) getView().findViewById(R.id.selected_date);
        selectedDate.setOnClickListener(this);
        tvCalsBurned = (TextView) getView().findViewById(R.id.steps_cal_burned_label);

        chartNotAvailable = (TextView) getView().findViewById(
                R.id.chart_not_available);
        chart = (BarChart) getView().findViewById(R.id.chart);
        // Touch is off, and the left axis starts at zero so bar heights read from a zero baseline.
        chart.setTouchEnabled(false);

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
     * Returns the step value of the first entry matching the hour, or 0 if none matches, so gaps
     * show as empty bars.
     */
    private int getSteps(int hour, List<DatabaseHelper.HourStep> stepList) {
        for (DatabaseHelper.HourStep hourStep : stepList) {
            if (hourStep.Hour == hour) {
                return hourStep.Step;
            }
        }
        return 0;
    }

    private void setUIFields() {
        // The target is written as a suffix to the count. For example, a target of 10000 reads
        // "/10000".
        targetSteps.setText("/" + Globals.profile.getTargetSteps());

        registerForData();
    }

    /**
     * Closes the previous service before creating the next, so repeated registrations such as
     * those after request code 101 keep only one service open.
     */
    private void registerForData() {

        DataFeed dataFeed = ApplicationEx.getInstance().getDatabaseHelper()
                .getEnabledDataFeed("steps");
        stepsDataSourceKey = "watchyourhealth";
        if (dataFeed != null) {
            stepsDataSourceKey = dataFeed.getDataSource();
        }
        if (stepsService != null) {
            stepsService.close();
        }
        stepsService = ((CommonActivity) getActivity()).getHealthService(
                stepsDataSourceKey, DetailActivity.class);

        fetchSteps();
    }


    /**
     * Depends on registerForData having set stepsService and stepsDataSourceKey. The date arrows
     * and broadcasts call this method directly and reuse them.
     */
    private void fetchSteps() {
        switch (stepsDataSourceKey) {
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

        // One progress dialog covers both requests, and the first callback to arrive hides it.
        // Callbacks that arrive after the fragment has lost its activity do nothing.
        stepsService.getSteps(currentDate,
                new IHealthService.OnGetStepsListener() {
                    @Override
                    public void onGetSteps(int pSteps) {
                        if (getActivity() == null) {
                            return;
                        }
                        updateSteps(pSteps);
                        updateCaloriesBurned(pSteps);
                        ((CommonActivity) getActivity()).hideProgressDialog();
                    }
                });
        stepsService.getSteps(currentDate,
                new IHealthService.OnGetStepsHourlyListener() {
                    @Override
                    public void onGetSteps(List<DatabaseHelper.HourStep> pHourStepList) {
                        if (getActivity() == null) {
                            return;
                        }
                        updateChart(pHourStepList);
                        ((CommonActivity) getActivity()).hideProgressDialog();
                    }
                });
    }

    private void updateChart(List<DatabaseHelper.HourStep> stepList) {
        List<BarEntry> entries = new ArrayList<>();

        // Always draws 25 bars at x = 0 to 24, whatever hours the data holds. For example, an
        // entry for hour 9 with 1200 steps gives a bar of 1200 at x = 9 and zeros elsewhere. Hours
        // outside 0 to 24 never appear.
        for (int i = 0; i <= 24; i++) {
            entries.add(new BarEntry(i, getSteps(i, stepList)));
        }

        BarDataSet set = new BarDataSet(entries, "Hourly Steps");
        set.setDrawValues(false);
        BarData data = new BarData(set);
        chart.setData(data);
        chart.invalidate();
    }

    private void updateSteps(int pSteps) {
        todaySteps.setText(pSteps + "");
    }

    /**
     * Fills the cals_burned format string with the value the profile calculates from the step
     * count.
     */
    private void updateCaloriesBurned(int pSteps) {
        tvCalsBurned.setText(String.format(getResources().getString(R.string.cals_burned), Globals.profile
                .getCaloriesBurnedFromSteps(pSteps)));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the default source is refetched. Other sources keep their shown values until
            // the date changes or registration runs again.
            if (stepsDataSourceKey.equals("watchyourhealth")) {
                fetchSteps();
            }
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
        // Listens for the local "step-counter" action while resumed. This call is paired with the
        // unregister in onPause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mMessageReceiver,
                new IntentFilter("step-counter"));

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The arrows change the date through base-class helpers and refetch with the existing
        // service. Clicks on the date label match no case.
        switch (v.getId()) {
            case R.id.left_button:
                selectedDate.setText(getPreviousDate());
                fetchSteps();
                break;
            case R.id.right_button:
                selectedDate.setText(getNextDate());
                fetchSteps();
                break;
        }
    }
}
