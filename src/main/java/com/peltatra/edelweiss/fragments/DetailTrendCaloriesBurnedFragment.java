/*
 * Shows a bar chart of calories burned over a weekly or monthly range, with summary figures for
 * target, average, minimum and maximum. Once the view exists, attachUI wires the controls and
 * chart and then defaults to the weekly range. registerForData picks the data source key, and
 * fetchCaloriesBurned asks the activity for a health service and queries it for the inherited
 * fromDate to toDate range. The asynchronous reply goes to updateWeekChart or updateMonthChart,
 * which turn the per-day list into one bar per calendar day and fill the summary text views.
 * Frequency changes, the arrow buttons and onFragmentChanged all end in a fresh fetch.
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

/**
 * Relies on DetailTrendFragment for selectedChartFrequency, fromDate, toDate, the date range and
 * stepping helpers and the x-axis formatter, none of which are declared in this class.
 */
public class DetailTrendCaloriesBurnedFragment extends DetailTrendFragment implements View.OnClickListener
{
    /**
     * Holds the one shared instance handed out by getInstance, so every caller gets the same
     * fragment object and the same view fields.
     */
    private static DetailTrendCaloriesBurnedFragment mInstance = null;

    /**
     * Synchronized so two threads calling at once cannot both see null and each create an
     * instance.
     */
    public static synchronized DetailTrendCaloriesBurnedFragment getInstance() {
        if(mInstance == null) {
            mInstance = new DetailTrendCaloriesBurnedFragment();
        }
        return mInstance;
    }

    ImageView leftButton;
    ImageView rightButton;
    private TextView selectedDate;
    private TextView chartNotAvailable;
    private LinearLayout chartPanel;
    private BarChart chart ;
    private TextView tvAverage;
    private TextView tvTarget;
    private TextView tvMinimum;
    private TextView tvMaximum;

    /**
     * Key passed to the activity to choose a health service; registerForData sets it before the
     * fetch that follows.
     */
    private String caloriesDataSourceKey;
    /**
     * At most one service is kept; fetchCaloriesBurned closes the previous one before asking for a
     * new one.
     */
    private IHealthService caloriesBurnedService = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_detail_trend_calories_burned, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // attachUI finds its views through getView(), which only returns the view after
        // onCreateView has returned, so the call belongs here.
        attachUI();
    }

    private void attachUI()
    {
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

        final RadioGroup rgFrequency = (RadioGroup) getView().findViewById(R.id.radio_group_frequency);
        rgFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i)
            {
                // A checked id of -1 means no button is checked, for example after the group is
                // cleared, so nothing is restyled or fetched.
                if(i != -1)
                {
                    // Children that are not RadioButtons are skipped, so only the buttons are
                    // reset to the inactive background before the checked one is marked active.
                    for(int j = 0; j < rgFrequency.getChildCount(); j++)
                    {
                        if (rgFrequency.getChildAt(j) instanceof RadioButton)
                        {
                            rgFrequency.getChildAt(j).setBackground(getResources().getDrawable(R.drawable.rect_background_inactive));
                        }
                    }

                    RadioButton rb = (RadioButton) getView().findViewById(rgFrequency.getCheckedRadioButtonId());
                    rb.setBackground(getResources().getDrawable(R.drawable.rect_background_active));

                    RadioButton frequencyRb = (RadioButton)getView().findViewById(rgFrequency.getCheckedRadioButtonId());
                    // Only a tag equal to Monthly, ignoring case, selects the monthly range; any
                    // other tag falls back to weekly.
                    if(frequencyRb.getTag().toString().equalsIgnoreCase("Monthly"))
                    {
                        selectedChartFrequency =  ChartFrequency.MONTHLY;
                        selectedDate.setText(setMonthDateRange());
                    }
                    else
                    {
                        selectedChartFrequency =  ChartFrequency.WEEKLY;
                        selectedDate.setText(setWeekDateRange());
                    }
                    // The range text is set first, and the fetch then reads fromDate and toDate.
                    fetchCaloriesBurned();
                }
            }
        });


        chartPanel = (LinearLayout) getView().findViewById(R.id.chart_panel);
        chart = (BarChart)(getView().findViewById(R.id.chart));
        // With touch off and the right axis hidden, the chart is display-only and values are read
        // from the left axis, which starts at 0.
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setValueFormatter(dateValueFormatter);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisLeft().setAxisMinimum(0);
        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);

        //defaults
        setUIFields();
    }

    private void setUIFields()
    {
        // Every newly created view starts on the weekly range, whichever radio button the layout
        // marks as checked.
        selectedChartFrequency = ChartFrequency.WEEKLY;
        selectedDate.setText(setWeekDateRange());
        registerForData();
    }

    private void registerForData()
    {
        // The source key comes from the data feed enabled for the nutrition category; when none is
        // enabled, the literal default below is kept.
        DataFeed df = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("nutrition");

        caloriesDataSourceKey = "watchyourhealth";
        if(df != null) {
            caloriesDataSourceKey = df.getDataSource();
        }
        fetchCaloriesBurned();
    }

    private void fetchCaloriesBurned() {

        // Closing before replacing means a reply still pending on the old service comes from a
        // closed service.
        if(caloriesBurnedService != null) {
            caloriesBurnedService.close();
        }
        // A service is requested on every fetch, so a key changed by registerForData takes effect
        // on the next call.
        caloriesBurnedService = ((CommonActivity)getActivity()).getHealthService(caloriesDataSourceKey, DetailActivity.class);

        // The panel is shown and the not-available text hidden before the reply arrives; nothing
        // in this class switches them back.
        chartPanel.setVisibility(View.VISIBLE);
        chartNotAvailable.setVisibility(View.GONE);
        // Both branches make the same request and differ only in which chart method handles the
        // reply; a frequency matching neither case sends no request and shows no progress dialog.
        switch (selectedChartFrequency)
        {
            case WEEKLY:
                ((CommonActivity)getActivity()).showProgressDialog("Please wait...");
                caloriesBurnedService.getCaloriesBurned(fromDate, toDate, new IHealthService.OnGetCaloriesBurnedDailyListener()
                {
                    @Override
                    public void onGetCaloriesBurned(List<DatabaseHelper.DayCalories> dayCalories)
                    {
                        // If the fragment is detached when the reply arrives, the reply is dropped
                        // and this callback leaves the progress dialog open.
                        if (getActivity() == null) return;
                        updateWeekChart(dayCalories);
                        ((CommonActivity)getActivity()).hideProgressDialog();
                    }
                });
                break;
            case MONTHLY:
                ((CommonActivity)getActivity()).showProgressDialog("Please wait...");
                caloriesBurnedService.getCaloriesBurned(fromDate, toDate, new IHealthService.OnGetCaloriesBurnedDailyListener()
                {
                    @Override
                    public void onGetCaloriesBurned(List<DatabaseHelper.DayCalories> dayCalories)
                    {
                        if (getActivity() == null) return;
                        updateMonthChart(dayCalories);
                        ((CommonActivity)getActivity()).hideProgressDialog();
                    }
                });
                break;
        }
    }

    /**
     * Narrows each day's calories to int with a cast, keeping list order, so the Calculator
     * helpers can work on plain integers.
     */
    private List<Integer> getNumbers(List<DatabaseHelper.DayCalories> dayCalories)
    {
        List<Integer> numbers = new ArrayList<>();
        for(DatabaseHelper.DayCalories dc : dayCalories)
        {
            numbers.add((int)dc.calories);
        }
        return numbers;
    }

    private long getMinimumDayCalories(List<DatabaseHelper.DayCalories> dayCalories)
    {
        return Calculator.getMinimumInteger(getNumbers(dayCalories));
    }
    private long getMaximumDayCalories(List<DatabaseHelper.DayCalories> dayCalories)
    {
        return Calculator.getMaximumInteger(getNumbers(dayCalories));
    }
    private int getAverageDayCalories(List<DatabaseHelper.DayCalories> dayCalories)
    {
        return Calculator.getAverageInteger(getNumbers(dayCalories));
    }

    /**
     * Builds exactly seven bars, x index 0 to 6, for fromDate and the six days after it.
     */
    private void updateWeekChart(List<DatabaseHelper.DayCalories> dayCalories)
    {
        List<BarEntry> entries = new ArrayList<BarEntry>();
        for (int i=0;i<7;i++)
        {
            // A fresh Calendar starts from fromDate on each pass, so day i is the start plus i
            // days rather than a running total.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fromDate);
            calendar.add(Calendar.DATE, i);
            // Example: with fromDate on the 28th of a 30-day month, i=3 is the 1st of the next
            // month and takes the calories of the reply entry whose day of month is 1.
            BarEntry barEntry = new BarEntry(i, getDayCaloriesBurned(calendar.getTime(), dayCalories));
            entries.add(barEntry);
        }

        //draw bar chart
        BarDataSet dataset = new BarDataSet(entries, "Weekly Calories");
        dataset.setDrawValues(false);
        BarData data = new BarData(dataset);
        chart.setData(data);
        chart.invalidate();

        //update summary card values
        tvTarget.setText(Globals.profile.getTargetCaloriesBurn() + "");
        // Average, minimum and maximum cover only the days present in the reply, while the chart
        // draws missing days as zero bars, so a day with no entry does not pull the average down.
        tvAverage.setText(getAverageDayCalories(dayCalories) + "");
        tvMinimum.setText(getMinimumDayCalories(dayCalories) + "");
        tvMaximum.setText(getMaximumDayCalories(dayCalories) + "");
    }

    private void updateMonthChart(List<DatabaseHelper.DayCalories> dayCalories)
    {
        List<BarEntry> entries = new ArrayList<BarEntry>();
        // The bar count is toDate's day of month, so a range ending on the 30th gives 30 bars, x 0
        // to 29, counted from fromDate.
        for (int i=0;i< toDate.getDate(); i++)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fromDate);
            calendar.add(Calendar.DATE, i);
            BarEntry barEntry = new BarEntry(i, getDayCaloriesBurned(calendar.getTime(), dayCalories));
            entries.add(barEntry);
        }
        //draw bar chart
        BarDataSet dataset = new BarDataSet(entries, "Monthly Calories");
        dataset.setDrawValues(false);
        BarData data = new BarData(dataset);

        chart.setData(data);
        chart.invalidate();

        //update summary card values
        tvTarget.setText(Globals.profile.getTargetCaloriesBurn() + "");
        tvAverage.setText(getAverageDayCalories(dayCalories) + "");
        tvMinimum.setText(getMinimumDayCalories(dayCalories) + "");
        tvMaximum.setText(getMaximumDayCalories(dayCalories) + "");
    }

    /**
     * Returns the calories of the first entry whose day of month equals that of day, or 0 when no
     * entry matches.
     */
    private long getDayCaloriesBurned(Date day, List<DatabaseHelper.DayCalories> dayCalories)
    {
        long caloriesBurned = 0;
        for(DatabaseHelper.DayCalories dc : dayCalories)
        {
            // Only the day of month is compared, not month or year, so an entry dated the 5th of
            // any month matches a requested 5th.
            if(dc.Date.getDate() == day.getDate())
            {
                caloriesBurned = dc.calories;
                break;
            }
        }
        return caloriesBurned;
    }

    @Override
    public void onClick(View v) {
        // Only the two arrow buttons have cases here; each updates the range text through the
        // inherited stepping helper and then fetches again for the new range.
        switch (v.getId())
        {
            case R.id.left_button :
                selectedDate.setText(getPreviousDate());
                fetchCaloriesBurned();
                break;
            case R.id.right_button :
                selectedDate.setText(getNextDate());
                fetchCaloriesBurned();
                break;
        }
    }

    @Override
    public void onFragmentChanged()
    {
        // Reads the enabled data feed again before fetching, so a change of data source is picked
        // up whenever onFragmentChanged is called.
        registerForData();
    }
}
