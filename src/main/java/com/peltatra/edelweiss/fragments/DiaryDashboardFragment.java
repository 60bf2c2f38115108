/*
 * Shows goal widgets in a two-column grid; the only widget built here is daily steps. onCreateView
 * sets up the grid and adapter, then loadWidgets reads today's step count and the profile's target
 * and fills the steps widget's subtitle and percentage. While the fragment is resumed, each local
 * "step-counter" broadcast recomputes the count from the database and updates that same widget
 * object before notifying the adapter. Tapping any tile opens DetailActivity for steps.
 */
package com.peltatra.edelweiss.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.DetailActivity;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.GoalWidgetAdapter;
import com.peltatra.edelweiss.adapters.GridSpacingItemDecoration;
import com.peltatra.edelweiss.models.Step;
import com.peltatra.edelweiss.viewmodels.DashboardWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DiaryDashboardFragment extends Fragment {

    private RecyclerView widgetRecyclerView;
    private GoalWidgetAdapter widgetAdapter;
    private List<DashboardWidget> widgetList;
    private DashboardWidget stepsWidget;
    /**
     * Read once in loadWidgets and reused by the broadcast receiver for later updates.
     */
    private int targetSteps;

    public DiaryDashboardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diary_dashboard, container, false);

        widgetRecyclerView = view.findViewById(R.id.widget_recycler_view);
        widgetList = new ArrayList<>();
        // The click lambda ignores the tile and position, so every tile opens the steps detail
        // with the red translucent color.
        widgetAdapter = new GoalWidgetAdapter(getActivity(), widgetList, (tile, position) -> startActivity(new Intent(getActivity(), DetailActivity.class)
                .putExtra(DetailActivity.BUNDLE_KEY, DetailActivity.KEY_VALUE_STEPS).putExtra(DetailActivity.COLOR_KEY, R.color.red_translucent)));
        RecyclerView.LayoutManager widgetLayoutManager = new GridLayoutManager(getActivity(), 2);
        widgetRecyclerView.setLayoutManager(widgetLayoutManager);
        widgetRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int spanCount = 2;
        // Converts 8 dp to pixels using the screen density; at density 2.0 that gives 16 px.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        boolean includeEdge = false;
        widgetRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        widgetRecyclerView.setAdapter(widgetAdapter);

        loadWidgets();
        return view;
    }

    /**
     * Counts steps for the current moment's day, not for any date chosen in the diary. The
     * percentage uses integer division: 4500 steps against a target of 10000 gives 450000 / 10000
     * = 45, and 12000 steps gives 120, so it can exceed 100.
     */
    private void loadWidgets() {

        int steps = ApplicationEx.getInstance().getDatabaseHelper().getAllStepsCount(Calendar.getInstance().getTime());

        targetSteps = Globals.profile.getTargetSteps();

        stepsWidget = new DashboardWidget();
        stepsWidget.setTitle("Steps");
        stepsWidget.setIcon(R.drawable.ic_footsteps);
        stepsWidget.setColor(R.color.widgetGreen);
        stepsWidget.setSubTitle(Step.getDisplayFormat(steps) + "/" + Step.getDisplayFormat(targetSteps) + " steps");
        stepsWidget.setPercentage(steps * 100 / targetSteps);
        widgetList.add(stepsWidget);
        widgetAdapter.notifyDataSetChanged();


    }

    /**
     * `stepsWidget` is null until loadWidgets has run, and the receiver does nothing in that case.
     * The count shown comes from a fresh database query rather than from the broadcast.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (stepsWidget != null) {
                intent.getIntExtra("steps", 0);
                int steps = ApplicationEx.getInstance().getDatabaseHelper().getAllStepsCount(Calendar.getInstance().getTime());
                stepsWidget.setSubTitle(Step.getDisplayFormat(steps) + "/" + Step.getDisplayFormat(targetSteps) + " steps");
                stepsWidget.setPercentage(steps * 100 / targetSteps);
                widgetAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onPause() {
        // Unregisters the receiver registered in onResume, so widget updates happen only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("step-counter"));
        super.onResume();
    }
}
