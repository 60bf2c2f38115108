/*
 * Charts daily body weight as bars over a week or a calendar month, with target, average, minimum
 * and maximum shown as text. attachUI, run from onViewCreated, binds the widgets, configures a
 * chart that only displays data, and starts in the weekly view. registerForData takes the source
 * key from the enabled "nutrition" feed, or a fixed fallback, and fetchWeight requests the
 * inherited fromDate..toDate range from a health service. Its callback passes the daily list to
 * updateWeekChart or updateMonthChart. Radio selection, the arrow buttons and onFragmentChanged
 * each lead back into fetchWeight after the matching inherited range helper.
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

public class DetailTrendWeightFragment extends DetailTrendFragment implements View.OnClickListener {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static DetailTrendWeightFragment mInstance = null;
    /**
     * Holds the service from the latest fetch so that the next fetch can close it before opening
     * another.
     */
    private IHealthService weightService = null;
    private TextView chartNotAvailable;
    private BarChart chart;
    private TextView tvTarget, tvAverage, tvMinimum, tvMaximum;
    /**
     * Chosen in registerForData and read by every fetchWeight call to build the service.
     */
    private String weightDataSourceKey;
    private TextView selectedDate;
    private LinearLayout chartPanel;
    ImageView leftButton, rightButton;

    /**
     * Synchronized so concurrent first calls cannot create two fragments.
     */
    public static synchronized DetailTrendWeightFragment getInstance() {
        if (mInstance == null) {
            mInstance = new DetailTrendWeightFragment();
        }

        return mInstance;
    }

    public DetailTrendWeightFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_detail_trend_weight, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Runs here because attachUI needs getView() to return the inflated layout, which holds
        // only after onCreateView.
        attachUI();
    }

    private void attachUI() {

        chartNotAvailable = (TextView) getView().findViewById(R.id.chart_not_available);

        leftButton = (ImageView) getView().findViewById(R.id.left_button);
        rightButton = (ImageView) getView().findViewById(R.id.right_button);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);


        selectedDate = (TextView) getView().findViewById(R.id.selected_date);
        selectedDate.setOnClickListener(this);

        tvTarget = (TextView) getView().findViewById(R.id.tv_target_value);
        tvAverage = (TextView) getView().findViewById(R.id.tv_average_value);
        tvMinimum = (TextView) getView().findViewById(R.id.tv_min_value);
        tvMaximum = (TextView) getView().findViewById(R.id.tv_max_value);


        // Declared final so the anonymous listener can use it to reach the group's children.
        final RadioGroup rgFrequency = (RadioGroup) getView().findViewById(R.id.radio_group_frequency);
        rgFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // -1 signals a cleared group; no restyle or fetch happens then.
                if (checkedId != -1) {
                    int childcount = rgFrequency.getChildCount();
                    // Resets every RadioButton child to the inactive background before marking the
                    // checked one active; non-button children keep theirs.
                    for (int i = 0; i < childcount; i++) {
                        if (rgFrequency.getChildAt(i) instanceof RadioButton) {
                            rgFrequency.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.rect_background_inactive));
                        }
                    }
                    RadioButton checkedRadioButton = (RadioButton) getView().findViewById(rgFrequency.getCheckedRadioButtonId());
                    checkedRadioButton.setBackground(getResources().getDrawable(R.drawable.rect_background_active));

                    // A tag of "Monthly" in any letter case selects the month view and its range
                    // text; any other tag selects the week view.
                    if (checkedRadioButton.getTag().toString().equalsIgnoreCase("Monthly")) {
                        selectedChartFrequency = ChartFrequency.MONTHLY;
                        selectedDate.setText(setMonthDateRange());
                    } else {
                        selectedChartFrequency = ChartFrequency.WEEKLY;
                        selectedDate.setText(setWeekDateRange());
                    }

                    // Fetches after the range text is updated so the request matches the period
                    // shown.
                    fetchWeight();
                }
            }
        });

        chartPanel = (LinearLayout) getView().findViewById(R.id.chart_panel);

        chart = (BarChart) getView().findViewById(R.id.chart);
        // Touch, legend, description and the right axis are turned off; x labels use the inherited
        // dateValueFormatter.
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setValueFormatter(dateValueFormatter);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(true);
        // The axis starts at zero, and days with no weight record are drawn at 0.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);

        // Called after all bindings because it starts a fetch whose callback uses the chart and
        // the text views.
        setUIFields();
    }

    private void setUIFields() {
        // The first load is weekly, set directly without reading which radio button the layout
        // checks.
        selectedChartFrequency = ChartFrequency.WEEKLY;
        selectedDate.setText(setWeekDateRange());
        registerForData();
    }

    private void registerForData() {
        // The weight source comes from the feed registered as "nutrition"; null means none is
        // enabled, and the fixed fallback key is used.
        DataFeed dataFeed = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("nutrition");
        if (dataFeed == null) {
            weightDataSourceKey = "watchyourhealth";
        } else {
            weightDataSourceKey = dataFeed.getDataSource();
        }
        fetchWeight();
    }

    private void fetchWeight() {
        // Closing the previous service keeps at most one open per fragment across fetches.
        if (weightService != null) {
            weightService.close();
        }
        // The host activity must be a CommonActivity or the cast throws.
        weightService = ((CommonActivity) getActivity()).getHealthService(weightDataSourceKey, DetailActivity.class);

        // Each fetch shows the chart panel and hides the not-available message.
        chartPanel.setVisibility(View.VISIBLE);
        chartNotAvailable.setVisibility(View.GONE);

        // Both cases send the same fromDate..toDate request; only the drawing method differs.
        switch (selectedChartFrequency) {
            case WEEKLY:
                ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
                weightService.getWeight(fromDate, toDate, new IHealthService.OnGetWeightDailyListener() {
                    @Override
                    public void onGetWeight(List<DatabaseHelper.DayWeight> dayWeightList) {

                        // Guards against a reply after the fragment has left its activity; nothing
                        // is drawn and the dialog call is skipped.
                        if (getActivity() == null) return;
                        updateWeekChart(dayWeightList);

                        ((CommonActivity) getActivity()).hideProgressDialog();
                    }
                });
                break;
            case MONTHLY:
                ((CommonActivity) getActivity()).showProgressDialog("Please wait...");
                weightService.getWeight(fromDate, toDate, new IHealthService.OnGetWeightDailyListener() {
                    @Override
                    public void onGetWeight(List<DatabaseHelper.DayWeight> dayWeightList) {

                        if (getActivity() == null) return;
                        updateMonthChart(dayWeightList);

                        ((CommonActivity) getActivity()).hideProgressDialog();
                    }
                });
                break;
        }
    }

    /**
     * Boxes each entry's weight in list order; an empty input gives an empty list.
     */
    private List<Double> getNumbers(List<DatabaseHelper.DayWeight> weightEntries) {
        List<Double> numbers = new ArrayList<>();
        for (DatabaseHelper.DayWeight entry : weightEntries) {
            numbers.add(entry.weight);
        }

        return numbers;
    }

    /**
     * Minimum, maximum and average use only the entries returned, not the zero bars drawn for days
     * with no record.
     */
    private double getMinimumDayWeight(List<DatabaseHelper.DayWeight> weightEntries) {
        List<Double> numbers = getNumbers(weightEntries);
        return Calculator.getMinimumDouble(numbers);
    }

    private double getMaximumDayWeight(List<DatabaseHelper.DayWeight> weightEntries) {
        List<Double> numbers = getNumbers(weightEntries);
        return Calculator.getMaximumDouble(numbers);
    }

    private double getAverageDayWeight(List<DatabaseHelper.DayWeight> weightEntries) {
        List<Double> numbers = getNumbers(weightEntries);
        return Calculator.getAverageDouble(numbers);
    }

    private void updateWeekChart(List<DatabaseHelper.DayWeight> dayWeightList) {
        List<BarEntry> dataPoints = new ArrayList<>();

        // Seven bars, x = 0..6, each for fromDate plus i days; Calendar.add carries into the next
        // month, so 30 January plus 2 is 1 February.
        for (int i = 0; i < 7; i++) {   // for each day add an entry
            Calendar cal = Calendar.getInstance();
            cal.setTime(fromDate);
            cal.add(Calendar.DATE, i);
            // getDayWeight returns a double and BarEntry takes a float, so the value is narrowed;
            // 72.5 stays 72.5.
            dataPoints.add(new BarEntry(i, (float) getDayWeight(cal.getTime(), dayWeightList)));
        }

        // The label stays hidden because the legend is disabled.
        BarDataSet dataSet = new BarDataSet(dataPoints, "Weekly Weight");
        dataSet.setDrawValues(false);

        BarData lineData = new BarData(dataSet);

        chart.setData(lineData);
        chart.invalidate();

        tvTarget.setText(Globals.profile.getTargetWeight() + "");
        // These statistics are doubles, so concatenation prints Java's default form; 70 shows as
        // "70.0".
        tvAverage.setText(getAverageDayWeight(dayWeightList) + "");
        tvMinimum.setText(getMinimumDayWeight(dayWeightList) + "");
        tvMaximum.setText(getMaximumDayWeight(dayWeightList) + "");

    }

    private void updateMonthChart(List<DatabaseHelper.DayWeight> dayWeightList) {
        List<BarEntry> dataPoints = new ArrayList<>();

        // The bar count equals toDate's day of month; toDate 28 February gives 28 bars, x = 0..27,
        // starting at fromDate.
        for (int i = 0; i < toDate.getDate(); i++) {   // for each day add an entry
            Calendar cal = Calendar.getInstance();
            cal.setTime(fromDate);
            cal.add(Calendar.DATE, i);
            dataPoints.add(new BarEntry(i, (float) getDayWeight(cal.getTime(), dayWeightList)));
        }

        BarDataSet dataSet = new BarDataSet(dataPoints, "Monthly Weight");
        dataSet.setDrawValues(false);

        BarData lineData = new BarData(dataSet);

        chart.setData(lineData);
        chart.invalidate();

        tvTarget.setText(Globals.profile.getTargetWeight() + "");
        tvAverage.setText(getAverageDayWeight(dayWeightList) + "");
        tvMinimum.setText(getMinimumDayWeight(dayWeightList) + "");
        tvMaximum.setText(getMaximumDayWeight(dayWeightList) + "");

    }


    /**
     * Compares day of month only, ignoring month and year; the first matching entry in list order
     * wins, and no match gives 0.
     */
    private double getDayWeight(Date dt, List<DatabaseHelper.DayWeight> dayWeightList) {
        for (DatabaseHelper.DayWeight dailyWeight : dayWeightList) {
            if (dailyWeight.Date.getDate() == dt.getDate()) {
                return dailyWeight.weight;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {

        // Arrows step the range through the inherited helper, show its text, then refetch; any
        // other id does nothing here.
        switch (view.getId()) {
            case R.id.left_button:
                selectedDate.setText(getPreviousDate());
                fetchWeight();
                break;
            case R.id.right_button:
                selectedDate.setText(getNextDate());
                fetchWeight();
                break;
        }
    }

    /**
     * Looks up the enabled feed again and reloads with the current frequency and range.
     */
    @Override
    public void onFragmentChanged() {
        registerForData();
    }

}
