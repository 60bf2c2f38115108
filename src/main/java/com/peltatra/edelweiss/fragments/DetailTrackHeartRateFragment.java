/*
 * Shows a heart-rate screen with the latest reading from a health service, a chart area and a
 * scrolling list of every stored heart-rate record. onViewCreated calls attachUI, which binds
 * views, styles the chart and fills the list from the database. It then goes through setUIFields
 * and registerForData to fetchHeartRate. fetchHeartRate closes any previous service, asks the
 * hosting CommonActivity for a new one keyed by the data source, shows a progress dialog and waits
 * for an asynchronous callback that writes the value and hides the dialog. onResume reloads the
 * list and fetches again, so a CommonActivity must host the fragment.
 */
package com.peltatra.edelweiss.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.DetailActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.HeartRateListAdapter;
import com.peltatra.edelweiss.devices.IHealthService;
import com.peltatra.edelweiss.models.DataFeed;
import com.peltatra.edelweiss.models.HeartRateDetails;

import java.util.Date;
import java.util.List;

public class DetailTrackHeartRateFragment extends DetailTrackFragment implements
        View.OnClickListener {
    /**
     * Single shared instance handed out by getInstance and created on the first request.
     */
    private static DetailTrackHeartRateFragment mInstance;
    /**
     * Service used for the current read. Each fetch replaces it after closing the previous one.
     */
    private IHealthService heartRateService = null;
    /**
     * Selects the service. It is "watchyourhealth" unless an enabled heart-rate feed names another
     * source.
     */
    private String heartRateDataSourceKey;
    private BarChart chart;
    private TextView chartNotAvailable;
    private RecyclerView heartRateList;
    /**
     * The list object given to the adapter. updateHeartRateList refills this same object.
     */
    private List<HeartRateDetails> heartRateDetailsList;
    HeartRateListAdapter heartRateListAdapter;
    private Button measureHeartRateButton;
    ImageView leftButton, rightButton;
    private TextView selectedDate, targetHeartRate, todayHeartRateText;

    public DetailTrackHeartRateFragment() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create a fragment. Every later
     * call returns the same object, so its fields carry over between uses.
     */
    public synchronized static DetailTrackHeartRateFragment getInstance() {
        if (null == mInstance) {
            mInstance = new DetailTrackHeartRateFragment();
        }
        return mInstance;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Resets the date field, inherited from the base class, to now each time the view is
        // built, so the date label starts at the current moment.
        currentDate = new Date();
        return inflater.inflate(R.layout.fragment_detail_track_heart_rate,
                container, false);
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

    /**
     * Needs getView() to be non-null, which is why it runs from onViewCreated. Views are bound
     * before setupHeartRateList and setUIFields run, because both use them.
     */
    private void attachUI() {
        targetHeartRate = (TextView) getView().findViewById(
                R.id.target_heart_rate);
        todayHeartRateText = (TextView) getView().findViewById(
                R.id.today_heart_rate);
        leftButton = (ImageView) getView().findViewById(R.id.left_button);
        rightButton = (ImageView) getView().findViewById(R.id.right_button);
        measureHeartRateButton = (Button) getView().findViewById(
                R.id.measure_heart_rate);
        heartRateList = (RecyclerView) getView().findViewById(
                R.id.heart_rate_list);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        measureHeartRateButton.setOnClickListener(this);

        selectedDate = (TextView) getView().findViewById(R.id.selected_date);
        selectedDate.setOnClickListener(this);

        chartNotAvailable = (TextView) getView().findViewById(
                R.id.chart_not_available);
        chart = (BarChart) getView().findViewById(R.id.chart);
        // No legend or description, only a left axis starting at zero, and x labels along the
        // bottom without grid lines.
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

        setupHeartRateList();

        setUIFields();
    }

    /**
     * Loads every stored heart-rate record through the application's database helper and shows
     * them in a vertical list with dividers between rows.
     */
    private void setupHeartRateList() {
        heartRateDetailsList = ApplicationEx.getInstance().getDatabaseHelper()
                .getAllHeartRate();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                heartRateList.getContext(),
                DividerItemDecoration.VERTICAL);
        heartRateList.setLayoutManager(new LinearLayoutManager(getContext()));

        heartRateList.addItemDecoration(dividerItemDecoration);
        heartRateListAdapter = new HeartRateListAdapter(getContext(), heartRateDetailsList);
        heartRateList.setAdapter(heartRateListAdapter);
    }

    private void setUIFields() {
        selectedDate.setText(getFormattedDate(currentDate));

        registerForData();
    }

    /**
     * Looks up the enabled feed for "heartRate". With none, the default key stays, and in either
     * case the fetch runs straight away.
     */
    private void registerForData() {

        DataFeed dataFeed = ApplicationEx.getInstance().getDatabaseHelper()
                .getEnabledDataFeed("heartRate");
        heartRateDataSourceKey = "watchyourhealth";
        if (dataFeed != null) {
            heartRateDataSourceKey = dataFeed.getDataSource();
        }
        fetchHeartRate();

    }

    /**
     * Called from registerForData, onResume and both date arrows. Closing the old service first
     * keeps only one service open at a time.
     */
    private void fetchHeartRate() {
        if (heartRateService != null) {
            heartRateService.close();
        }

        heartRateService = ((CommonActivity) getActivity()).getHealthService(
                heartRateDataSourceKey, DetailActivity.class);
        // For "fitbit" the chart is hidden and a not-available message is shown. Every other key
        // only hides the message.
        switch (heartRateDataSourceKey) {
            case "fitbit":
                chart.setVisibility(View.GONE);
                chartNotAvailable.setVisibility(View.VISIBLE);
                break;
            default:
                chartNotAvailable.setVisibility(View.GONE);
                break;
        }
        ((CommonActivity) getActivity())
                .showProgressDialog("Please wait...");

        // The request takes no date. The callback can arrive after the fragment has left its
        // activity, so it checks getActivity() before touching views or the dialog.
        heartRateService
                .getHeartRate(new IHealthService.OnGetHeartRateListener() {
                    @Override
                    public void onGetHeartRate(double pHeartRate) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Truncates the reading toward zero before display. For example, 72.9
                        // becomes "72".
                        String heartRate = String.valueOf(new Double(pHeartRate).intValue());
                        updateHeartRate(heartRate);
                        ((CommonActivity) getActivity()).hideProgressDialog();
                    }
                });
    }

    private void updateHeartRate(String heartRate) {
        todayHeartRateText.setText(heartRate+"");
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads the list and fetches the reading every time the fragment comes back to the
        // foreground. On first display this repeats the fetch already made from onViewCreated.
        updateHeartRateList();
        fetchHeartRate();

        super.onResume();
    }

    /**
     * Clears and refills the existing list instead of assigning a new one, because that object was
     * handed to the adapter's constructor. It then tells the adapter to redraw all rows.
     */
    private void updateHeartRateList() {
        heartRateDetailsList.clear();
        heartRateDetailsList.addAll(ApplicationEx.getInstance().getDatabaseHelper()
                .getAllHeartRate());
        heartRateListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The arrows change the date label through base-class helpers and refetch. The measure
        // button passes control to the activity's camera-permission step. A click on the date
        // label, which also uses this listener, matches no case and does nothing.
        switch (v.getId()) {
            case R.id.left_button:
                selectedDate.setText(getPreviousDate());
                fetchHeartRate();
                break;
            case R.id.right_button:
                selectedDate.setText(getNextDate());
                fetchHeartRate();
                break;
            case R.id.measure_heart_rate:
                ((CommonActivity)getActivity()).callCameraPermission();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
