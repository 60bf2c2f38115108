/*
 * Lists the apps used in a chosen period, ordered by time in the foreground, once the user has
 * granted usage access. onCreateView builds the views, creates an empty adapter and wires the
 * interval spinner. onResume then checks the usage-stats app op and either asks for access through
 * a dialog that opens the system settings, or loads statistics for the spinner's current position.
 * Each load queries UsageStatsManager from the start of the period up to now, sorts the results
 * and drops packages that are no longer installed before handing them to the adapter. The spinner
 * position is used directly as a UsageStatsManager interval constant, so its entries must run
 * daily, weekly, monthly, yearly.
 */
package com.peltatra.edelweiss.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.adapters.AppUsageAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUsageFragment extends Fragment {

    private RecyclerView appUsageRecyclerView;
    private Spinner spinner;
    /**
     * Replaced by each query result; the adapter receives a filtered copy of it, not this list
     * itself.
     */
    private List<UsageStats> usageStatsList;
    private AppUsageAdapter appUsageAdapter;
    private TextView tvAppUsageExplanation;
    /**
     * Holds the spinner and list controls; hidden together with the list while access is missing.
     */
    private LinearLayout linearLayout;

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs again when the user returns from the settings screen, so access is
        // rechecked every time and the list appears as soon as it has been granted.
        if (!isReadUsageStatisticsGranted()) {
            appUsageRecyclerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            showPermissionDialog();
        } else {
            appUsageRecyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            tvAppUsageExplanation.setVisibility(View.GONE);
            readAppUsageStatistics(spinner.getSelectedItemPosition());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_usage, container, false);

        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The host is cast to CommonActivity to colour the toolbar and status bar, so this
        // fragment can only be attached to a CommonActivity.
        super.onAttach(context);
        ((CommonActivity) getActivity()).setToolbarColor(R.color.colorPrimary);
        ((CommonActivity) getActivity()).setToolbarTextColor(R.color.White);
        ((CommonActivity) getActivity()).setStatusBarColor(R.color.colorPrimaryDark, false);
    }

    private void initViews(View view) {
        linearLayout = (LinearLayout) view.findViewById(R.id.layout_app_usage);
        spinner = (Spinner) view.findViewById(R.id.spinner_app_usage_interval);
        tvAppUsageExplanation = (TextView) view.findViewById(R.id.tv_explanation_app_usage);
        appUsageRecyclerView = (RecyclerView) view.findViewById(R.id.app_usage_recycler_view);
        // Starts empty; rows arrive only when readAppUsageStatistics runs.
        usageStatsList = new ArrayList<>();
        appUsageAdapter = new AppUsageAdapter(getActivity(), usageStatsList);
        appUsageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        appUsageRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        appUsageRecyclerView.setAdapter(appUsageAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position doubles as the interval: for example, position 0 is INTERVAL_DAILY
                // and position 3 is INTERVAL_YEARLY.
                readAppUsageStatistics(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void showPermissionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIcon(R.drawable.ic_info_black_24dp);
        dialog.setTitle(R.string.confirm);
        dialog.setMessage(getString(R.string.app_usage_access));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // The user grants access on the system screen; onResume picks up the change when
                // they come back.
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // After a cancel the list stays hidden and the explanation shows instead, until
                // the next onResume checks access again.
                tvAppUsageExplanation.setVisibility(View.VISIBLE);
                appUsageRecyclerView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
            }
        });
        dialog.create().show();
    }

    private boolean isReadUsageStatisticsGranted() {
        boolean granted = false;
        AppOpsManager appOpsManager = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        int appOps = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                getActivity().getPackageName());
        // MODE_ALLOWED grants access outright.
        if (appOps == AppOpsManager.MODE_ALLOWED) {
            granted = true;
        }
        // in the default mode the permission check decides
        if (appOps == AppOpsManager.MODE_DEFAULT) {
            // Any other mode, such as MODE_IGNORED or MODE_ERRORED, leaves granted false.
            granted = getActivity()
                    .checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

    private void readAppUsageStatistics(int interval) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getActivity()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        // Example: interval 1 is INTERVAL_WEEKLY, so the query covers midnight on the first day of
        // the current week up to the present moment.
        usageStatsList = usageStatsManager.queryUsageStats(interval, getIntervalTimeInMillis(interval),
                System.currentTimeMillis());
        // Sorts in descending order: comparing 120000 ms with 300000 ms returns 1, so the app with
        // 300000 ms comes first. Equal times keep their relative order, because Collections.sort
        // is stable.
        Collections.sort(usageStatsList, new Comparator<UsageStats>() {
            @Override
            public int compare(UsageStats left, UsageStats right) {
                if (left.getTotalTimeInForeground() < right.getTotalTimeInForeground()) {
                    return 1;
                } else if (left.getTotalTimeInForeground() == right.getTotalTimeInForeground()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        // The filtered list replaces the adapter's data, and notifyDataSetChanged makes the
        // RecyclerView redraw with it.
        appUsageAdapter.moviesList = removeUninstalledApps(usageStatsList);
        appUsageAdapter.notifyDataSetChanged();
    }

    private List<UsageStats> removeUninstalledApps(List<UsageStats> list) {
        List<UsageStats> localList = new ArrayList<>();
        ApplicationInfo applicationInfo;
        for (UsageStats usageStats : list) {
            PackageManager packageManager = getActivity().getPackageManager();
            // Reset on each pass so that a failed lookup cannot reuse the previous package's info.
            applicationInfo = null;
            try {
                // Throws NameNotFoundException for a package that is not installed; the empty
                // catch leaves applicationInfo null, so that entry is dropped.
                applicationInfo = packageManager.getApplicationInfo(usageStats.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (applicationInfo != null) {
                localList.add(usageStats);
            }
        }
        return localList;
    }

    private long getIntervalTimeInMillis(int index) {
        // The period always starts at 00:00:00.000 of today in the device's time zone, before the
        // switch moves the day back.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Any index other than the four constants, and INTERVAL_DAILY itself, leaves the start at
        // today's midnight.
        switch (index) {
            case UsageStatsManager.INTERVAL_DAILY:
                break;
            case UsageStatsManager.INTERVAL_WEEKLY:
                // Moves to the locale's first day of the current week; for example, where weeks
                // start on Monday, a Thursday becomes that week's Monday.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                break;
            case UsageStatsManager.INTERVAL_MONTHLY:
                // Example: any day in a month becomes the 1st of that month at midnight.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case UsageStatsManager.INTERVAL_YEARLY:
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                break;
        }
        return calendar.getTimeInMillis();
    }
}
