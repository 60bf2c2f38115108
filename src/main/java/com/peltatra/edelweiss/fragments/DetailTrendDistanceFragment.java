/*
 * Shows a bar chart of distance per day for a week or a month, plus the profile's outdoor distance
 * target and the average, minimum and maximum of the returned days. After the view is created,
 * attachUI binds the widgets and chart and starts on the weekly range. registerForData then picks
 * the source from the enabled "activity" feed, and fetchDistance queries the activity's health
 * service for fromDate to toDate. The listener callback rebuilds the bars and labels. The radio
 * group, the arrow buttons and onFragmentChanged all lead back to a fetch that reads the shared
 * selectedChartFrequency, fromDate and toDate.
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

public class DetailTrendDistanceFragment extends DetailTrendFragment implements View.OnClickListener{
    ImageView leftButton;
    ImageView rightButton;
    private TextView selectedDate;
    private TextView tvTarget;
    private TextView tvAverage;
    private TextView tvMinimum;
    private TextView tvMaximum;

    private LinearLayout chartPanel;
    private TextView chartNotAvailable;
    private BarChart chart;

    /**
     * Single shared instance: getInstance creates it on the first call and returns the same object
     * afterwards, while synchronized keeps concurrent first calls from creating two.
     */
    private static DetailTrendDistanceFragment mInstance;
    public static synchronized DetailTrendDistanceFragment getInstance() {
        if(mInstance == null) {
            mInstance = new DetailTrendDistanceFragment();
        }
        return mInstance;
    }

    /**
     * Service from the latest fetch; each fetch closes it before obtaining a new one.
     */
    private IHealthService distanceService = null;
    private String distanceDataSourceKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_trend_distance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // attachUI uses getView(), which is only available once onCreateView has returned, so it
        // runs here.
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    private void attachUI() {
        chartNotAvailable = (TextView)getView().findViewById(R.id.chart_not_available);

        leftButton = (ImageView)getView().findViewById(R.id.left_button);
        rightButton = (ImageView)getView().findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        selectedDate = (TextView)getView().findViewById(R.id.selected_date);
        selectedDate.setOnClickListener(this);

        tvTarget = (TextView)getView().findViewById(R.id.tv_target_value);
        tvAverage = (TextView)getView().findViewById(R.id.tv_average_value);
        tvMinimum = (TextView)getView().findViewById(R.id.tv_min_value);
        tvMaximum = (TextView)getView().findViewById(R.id.tv_max_value);

        final RadioGroup rgFrequency = (RadioGroup)getView().findViewById(R.id.radio_group_frequency);
        rgFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // -1 means the selection was cleared, and in that case nothing is redrawn or
                // fetched.
                if(checkedId != -1) {
                    for(int i = 0; i < rgFrequency.getChildCount(); i++)
                    {
                        View view = rgFrequency.getChildAt(i);
                        if(view instanceof RadioButton)
                        {
                            rgFrequency.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.rect_background_inactive));
                        }
                    }

                    RadioButton rb = (RadioButton)getView().findViewById(rgFrequency.getCheckedRadioButtonId());
                    rb.setBackground(getResources().getDrawable(R.drawable.rect_background_active));

                    // Only a tag of "Monthly" in any case selects the monthly view; every other
                    // tag, including "Daily", sets WEEKLY.
                    if(rb.getTag().toString().equalsIgnoreCase("Monthly")) {
                        selectedChartFrequency = ChartFrequency.MONTHLY;
                        selectedDate.setText(setMonthDateRange());
                    } else {
                        selectedChartFrequency = ChartFrequency.WEEKLY;
                        selectedDate.setText(setWeekDateRange());
                    }

                    // Runs after the frequency is stored, because fetchDistance branches on it.
                    fetchDistance();
                }
            }
        });

        chartPanel = (LinearLayout)getView().findViewById(R.id.chart_panel);

        chart = (BarChart)getView().findViewById(R.id.chart);
        chart.setTouchEnabled(false);

        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);

        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Axis labels come from the inherited dateValueFormatter rather than a formatter built in
        // this class.
        chart.getXAxis().setValueFormatter(dateValueFormatter);

        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(true);
        // Bars start at zero, so a day charted as 0 shows no bar.
        chart.getAxisLeft().setAxisMinimum(0);

        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);

        setUIFields();
    }

    private void setUIFields() {
        // Weekly is the starting view; its date text is set before the source is chosen and the
        // first fetch runs.
        selectedChartFrequency = ChartFrequency.WEEKLY;
        selectedDate.setText(setWeekDateRange());

        registerForData();
    }

    private void registerForData() {
        DataFeed dataFeed = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("activity");
        // This key is kept when no enabled "activity" feed is found.
        distanceDataSourceKey = "watchyourhealth";
        if(dataFeed != null) {
            distanceDataSourceKey = dataFeed.getDataSource();
        }

        fetchDistance();
    }

    @Override
    public void onClick(View view) {
        // Only the arrows are handled. Each shows the text from the inherited getPreviousDate or
        // getNextDate and then refetches.
        switch(view.getId()){
            case R.id.left_button: {
                selectedDate.setText(getPreviousDate());

                fetchDistance();
                break;
            }
            case R.id.right_button: {
                selectedDate.setText(getNextDate());

                fetchDistance();
                break;
            }
        }
    }

    /**
     * Closes the previous service and gets one for the current key, then requests fromDate to
     * toDate for the weekly or monthly view. The listener draws the chart and hides the dialog.
     */
    private void fetchDistance() {
        if(distanceService != null) {
            distanceService.close();
        }
        distanceService = ((CommonActivity)getActivity()).getHealthService(distanceDataSourceKey, DetailActivity.class);

        chartPanel.setVisibility(View.VISIBLE);
        chartNotAvailable.setVisibility(View.GONE);
        switch(selectedChartFrequency){
            case WEEKLY: {
                ((CommonActivity)getActivity()).showProgressDialog("Please wait...");
                // The progress dialog shown just above is closed only in this callback.
                distanceService.getDistance(fromDate, toDate,
                        new IHealthService.OnGetDistanceDailyListener() {
                            @Override
                            public void onGetDistance(List<DatabaseHelper.DayDistance> distanceList) {
                                // A result arriving after the fragment has left its activity is
                                // dropped, and the dialog call that needs the activity is skipped.
                                if (getActivity() == null) return;
                                updateWeekChart(distanceList);
                                ((CommonActivity)getActivity()).hideProgressDialog();
                            }
                        });
                break;
            }
            case MONTHLY: {
                ((CommonActivity)getActivity()).showProgressDialog("Please wait...");
                distanceService.getDistance(fromDate, toDate,
                        new IHealthService.OnGetDistanceDailyListener() {
                            @Override
                            public void onGetDistance(List<DatabaseHelper.DayDistance> distanceList) {
                                if (getActivity() == null) return;
                                updateMonthChart(distanceList);
                                ((CommonActivity)getActivity()).hideProgressDialog();
                            }
                        });
                break;
            }
        }
    }

    /**
     * Keeps distances as doubles, so fractional values reach the Calculator helpers unchanged.
     */
    private List<Double> getNumbers(List<DatabaseHelper.DayDistance> data) {
        List<Double> numbers = new ArrayList<>();
        for(DatabaseHelper.DayDistance item : data) {
            numbers.add(item.distance);
        }

        return numbers;
    }

    /**
     * The statistics cover only the days in the service result, not the zero-filled days drawn on
     * the chart.
     */
    private double getMinimumDayDistance(List<DatabaseHelper.DayDistance> data) {
        return Calculator.getMinimumDouble(getNumbers(data));
    }

    private double getMaximumDayDistance(List<DatabaseHelper.DayDistance> data) {
        return Calculator.getMaximumDouble(getNumbers(data));
    }

    private double getAverageDayDistance(List<DatabaseHelper.DayDistance> data) {
        return Calculator.getAverageDouble(getNumbers(data));
    }

    /**
     * Seven bars, where index i is the distance for fromDate plus i days, narrowed to float for
     * the chart; missing days are charted as 0.
     */
    private void updateWeekChart(List<DatabaseHelper.DayDistance> distanceList) {
        List<BarEntry> barEntries = new ArrayList<>();
        for(int i = 0; i < 7; i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(fromDate);
            cal.add(Calendar.DATE, i);

            barEntries.add(new BarEntry(i, (float)getDayDistance(cal.getTime(), distanceList)));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "Weekly Distance");
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);
        chart.setData(barData);
        chart.invalidate();

        tvTarget.setText("" + Globals.profile.getTargetOutdoorKms());
        // Values use Java's default double text, so 2.5 shows as "2.5" and a whole 3 shows as
        // "3.0".
        tvAverage.setText("" + getAverageDayDistance(distanceList));
        tvMinimum.setText("" + getMinimumDayDistance(distanceList));
        tvMaximum.setText("" + getMaximumDayDistance(distanceList));
    }

    private void updateMonthChart(List<DatabaseHelper.DayDistance> distanceList) {
        List<BarEntry> barEntries = new ArrayList<>();
        // The bar count is toDate's day of month, e.g. 31 bars for a toDate of 31 May, covering
        // fromDate through fromDate plus 30 days.
        for(int i = 0; i < toDate.getDate(); i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(fromDate);
            cal.add(Calendar.DATE, i);

            barEntries.add(new BarEntry(i, (float)getDayDistance(cal.getTime(), distanceList)));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "Monthly Distance");
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);
        chart.setData(barData);
        chart.invalidate();

        tvTarget.setText("" + Globals.profile.getTargetOutdoorKms());
        tvAverage.setText("" + getAverageDayDistance(distanceList));
        tvMinimum.setText("" + getMinimumDayDistance(distanceList));
        tvMaximum.setText("" + getMaximumDayDistance(distanceList));
    }

    /**
     * Compares only the day of month and returns the first matching entry's distance, or 0 when
     * none matches. Within a range of a month or less, each day number appears once.
     */
    private double getDayDistance(Date date, List<DatabaseHelper.DayDistance> distanceList) {
        for(DatabaseHelper.DayDistance item : distanceList) {
            if(item.Date.getDate() == date.getDate()) {
                return item.distance;
            }
        }
        return 0;
    }

    /**
     * Re-reads the enabled "activity" feed and refetches, keeping the current frequency and range.
     */
    @Override
    public void onFragmentChanged() {
        registerForData();
    }
}
