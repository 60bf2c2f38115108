/*
 * Tracks body weight: it shows the weight a health service reports next to the profile's target,
 * lists the weights stored locally, and saves a newly entered weight from the options menu. After
 * the view is built, attachUI sets up the chart and list, then setUIFields and registerForData
 * pick a data source key from the enabled "activity" feed and call fetchDistance. fetchDistance
 * recreates the service and asks it for the weight. Saving runs collectValuesAndSubmit, which
 * converts the entry to kilograms when pounds are picked and writes it to the local database. It
 * then reloads Globals.profile, starts a BMI questionnaire update and, when online, posts the
 * record with Retrofit, answered in submitProfileCallback. While the fragment is resumed, local
 * "accelerometer" broadcasts reload the weight when the key is "watchyourhealth".
 */
package com.peltatra.edelweiss.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.peltatra.edelweiss.adapters.WeightListAdapter;
import com.peltatra.edelweiss.devices.IHealthService;
import com.peltatra.edelweiss.models.DataFeed;
import com.peltatra.edelweiss.models.ProfileHistory;
import com.peltatra.edelweiss.models.ProfileMedical;
import com.peltatra.edelweiss.models.Questionnaire;
import com.peltatra.edelweiss.utils.CommonUtils;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailTrackWeightFragment extends DetailTrackFragment implements View.OnClickListener {

    private static DetailTrackWeightFragment mInstance;
    ImageView leftButton, rightButton;
    private TextView targetSleep, todaySleep;
    private TextView selectedDate;
    private TextView chartNotAvailable;
    private BarChart chart;
    private IHealthService distanceService = null;
    private RecyclerView weightList;
    private EditText weightEditText;
    private Spinner weightUnit;
    private String distanceDataSourceKey;
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts reach it only while the
     * fragment is resumed; by then onViewCreated has set distanceDataSourceKey. Other sources
     * ignore the broadcast.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (distanceDataSourceKey.equals("watchyourhealth")) {
                fetchDistance();
            }
        }
    };

    /**
     * Handles every submit. Both paths return early if the fragment has no activity, and otherwise
     * hide the dialog that submitProfileData showed. Only HTTP 200 counts as success and calls
     * allowFinish; any other code shows a generic error, and a transport failure reports no
     * connection.
     */
    private Callback<ProfileMedical> submitProfileCallback = new Callback<ProfileMedical>() {

        @Override
        public void onResponse(Call<ProfileMedical> call, Response<ProfileMedical> response) {
            if (getActivity() == null) {
                return;
            }
            ((CommonActivity) getActivity()).hideProgressDialog();
            if (response.code() == 200) {
                ((CommonActivity) getActivity()).allowFinish();
                CommonUtils.showMsgSnackbar(getActivity(), "Weight updated successfully");
            } else {
                ((CommonActivity) getActivity()).showMsg("Some error occurred.");
            }
        }

        @Override
        public void onFailure(Call<ProfileMedical> call, Throwable t) {
            if (getActivity() == null) {
                return;
            }
            ((CommonActivity) getActivity()).hideProgressDialog();
            ((CommonActivity) getActivity()).showMsg("No Internet Connection. Please try later.");
        }
    };

    public static synchronized DetailTrackWeightFragment getInstance() {
        if (mInstance == null) {
            mInstance = new DetailTrackWeightFragment();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without setHasOptionsMenu the framework never calls onCreateOptionsMenu, so the save
        // action would not appear.
        setHasOptionsMenu(true);
        // currentDate is reset to now each time the view is built, so the screen opens on the
        // current day and the label set in setUIFields matches it.
        currentDate = new Date();
        View view = inflater.inflate(R.layout.fragment_detail_track_weight, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_weight_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            saveWeight();
        }

        // Returns true for every item, so any selection counts as handled here, not only save.
        return true;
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
        weightList = (RecyclerView) getView().findViewById(R.id.weight_list);
        weightEditText = (EditText) getView().findViewById(R.id.text_input_edittext_weight);
        CommonActivity.disableMenu(weightEditText);
        weightUnit = (Spinner) getView().findViewById(R.id.weight_units);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        selectedDate = (TextView) getView().findViewById(R.id.selected_date);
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
        chart.getAxisLeft().setAxisMinimum(0);
        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);
        setUpWeightList();
        setUIFields();
    }

    private void setUpWeightList() {
        DatabaseHelper databaseHelper = ApplicationEx.getInstance().getDatabaseHelper();
        // All stored weights are read once, when the view is built. saveWeight writes to the
        // database but does not refill this adapter.
        List<ProfileHistory> profileHistoryList = databaseHelper.getAllWeights();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(weightList.getContext(), DividerItemDecoration.VERTICAL);

        weightList.setLayoutManager(new LinearLayoutManager(getContext()));
        weightList.addItemDecoration(dividerItemDecoration);
        WeightListAdapter adapter = new WeightListAdapter(getContext(), profileHistoryList);
        weightList.setAdapter(adapter);

    }

    /**
     * Linear search for the first entry whose hour is i, giving 0 when the hour is absent. With
     * only hour 7 → 1.2, i = 7 gives 1.2 and i = 8 gives 0.
     */
    private double getDistance(int i, List<DatabaseHelper.HourDistance> distances) {
        for (DatabaseHelper.HourDistance dis : distances) {
            if (dis.hour == i) {
                return dis.distance;
            }
        }
        return 0;
    }

    private void setUIFields() {
        // The target is shown between "/" and the fixed label " Kgs", whatever unit the user picks
        // when saving.
        targetSleep.setText("/" + Globals.profile.getTargetWeight() + " Kgs");
        selectedDate.setText(getFormattedDate(currentDate));
        registerForData();
    }

    private void registerForData() {
        // The key comes from the enabled "activity" feed and falls back to "watchyourhealth" when
        // none is enabled; fetchDistance builds the service itself.
        DataFeed dataFeed = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("activity");
        distanceDataSourceKey = "watchyourhealth";
        if (dataFeed != null) {
            distanceDataSourceKey = dataFeed.getDataSource();
        }
        fetchDistance();

    }

    /**
     * Each call closes the previous service and gets a fresh one for the current key, so every
     * arrow tap or broadcast rebuilds it.
     */
    private void fetchDistance() {
        if (distanceService != null) {
            distanceService.close();
        }
        this.distanceService = ((CommonActivity) getActivity()).getHealthService(distanceDataSourceKey, DetailActivity.class);
        // A "fitbit" source hides the chart and shows the not-available text. Other sources only
        // hide the text and leave the chart's visibility as it was.
        switch (distanceDataSourceKey) {
            case "fitbit": {
                chart.setVisibility(View.GONE);
                chartNotAvailable.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                chartNotAvailable.setVisibility(View.GONE);
                break;
            }
        }
        ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
        // The request takes only a listener. Its callback fills the today field and hides the
        // dialog shown just above.
        distanceService.getWeight(new IHealthService.OnGetWeightListener() {
            @Override
            public void onGetWeight(double weight) {
                updateWeight(weight);
                ((CommonActivity) getActivity()).hideProgressDialog();
            }
        });
    }

    private void updateChart(List<DatabaseHelper.HourDistance> distances) {
        List<BarEntry> entries = new ArrayList<BarEntry>();
        for (int i = 0; i <= 24; i++) {
            // Builds 25 bars for hours 0 to 24; the double is cast to float because BarEntry holds
            // floats.
            entries.add(new BarEntry(i, (float) getDistance(i, distances)));
        }
        BarDataSet set = new BarDataSet(entries, "Hourly Distance");
        set.setDrawValues(false);
        BarData data = new BarData(set);
        chart.setData(data);
        chart.invalidate(); // refresh

    }

    private void updateWeight(double weight) {
        // Concatenation prints a Java double, so 72.5 reads "72.5" and 70 reads "70.0".
        todaySleep.setText(weight + "");
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver is not left registered while
        // paused.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                // The arrows update the date label and rebuild the service and the weight request.
                selectedDate.setText(getPreviousDate());
                fetchDistance();
                break;
            case R.id.right_button:
                selectedDate.setText(getNextDate());
                fetchDistance();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    void saveWeight() {
        collectValuesAndSubmit();
    }

    void collectValuesAndSubmit() {
        ProfileMedical profileMedical = ((CommonActivity) getActivity()).getProfileMedical(Globals.profile);
        String weight;
        // Blank input becomes "0", which later skips both the database write and the upload. Text
        // that isn't a number makes Double.valueOf throw NumberFormatException.
        if(weightEditText.getText().toString().trim().length() == 0){
            weight = "0";
        }else{
            weight = weightEditText.getText().toString().trim();
        }
        // spinner position 1 is pounds
        if(weightUnit.getSelectedItemPosition() == 1) {
            // The kg field holds the converted weight, which the weight list and the dashboard
            // read; unit code 1 marks pounds and 0 kilograms.
            profileMedical.setWeightInKgs(Double.valueOf(weight) * 0.45359237);
            // The entered pound figure is kept too: 150 lbs stores 150 here and 150 × 0.45359237 =
            // 68.0388555 in kilograms.
            profileMedical.setWeightInLbs(Double.valueOf(weight));
            profileMedical.setWeightUnit(1);
        }else{
            // Any spinner position other than 1 counts as kilograms: the value goes straight into
            // the kg field and the pound field is set to zero.
            profileMedical.setWeightInLbs(0.0);
            profileMedical.setWeightInKgs(Double.valueOf(weight));
            profileMedical.setWeightUnit(0);
        }
        // The timestamp is the moment of saving, not currentDate, so the date on screen does not
        // affect it.
        profileMedical.setTimestamp(Calendar.getInstance().getTime());
        // Only a non-zero weight is saved. The record is written here without CrnID, then written
        // again in submitProfileData after CrnID is set.
        if(Double.parseDouble(weight) != 0.0) {
            ApplicationEx.getInstance().getDatabaseHelper().updateProfileMedical(profileMedical);
            submitProfileData(profileMedical);
        }
    }

    void submitProfileData(ProfileMedical profileMedical) {
        profileMedical.setCrnID(Globals.profile.getCrnID());
        ApplicationEx.getInstance().getDatabaseHelper().updateProfileMedical(profileMedical);
        // Globals.profile is reloaded from the database after the write, so later reads of it see
        // the stored data.
        Globals.profile = ApplicationEx.getInstance().getDatabaseHelper().getUserProfile();
        // The task starts on a background thread and is not awaited, so the questionnaire upsert
        // runs alongside the upload.
        updateHealthScoreQuestions();
        // When offline, only a message is shown; the weight is already written locally but is not
        // sent.
        if (InternetUtils.getInstance(getActivity().getApplicationContext()).available()) {
            ((CommonActivity) getActivity()).showProgressDialog();
            // enqueue returns at once, and submitProfileCallback hides the dialog on either
            // response or failure.
            RetrofitManager.getInstance().getRetrofitInterfaceService().submitProfileMedical(profileMedical).enqueue(submitProfileCallback);
        } else {
            ((CommonActivity) getActivity()).showMsg("No Internet Connection. Please try later.");
        }
    }


    /**
     * Upserts a one-item list holding Questionnaire.getBMIQuestion, inside doInBackground and so
     * off the main thread.
     */
    private void updateHealthScoreQuestions() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<Questionnaire> questionnaireList = new ArrayList<>();
                questionnaireList.add(Questionnaire.getBMIQuestion());
                ApplicationEx.getInstance().getDatabaseHelper().upsertQuestionnaire(questionnaireList);
                return null;
            }
        }.execute();
    }
}
