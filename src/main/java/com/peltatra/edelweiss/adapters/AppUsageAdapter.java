/*
 * Shows one row per UsageStats entry in a RecyclerView, with the app's icon, its display label and
 * its time in the foreground in whole minutes. onCreateViewHolder inflates the row layout, and
 * MyViewHolder looks up the three child views once for that row. onBindViewHolder then fills them
 * from the list entry at the given position. It uses the stored Context's PackageManager to turn
 * the package name into an icon and a label.
 */
package com.peltatra.edelweiss.adapters;

import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.edelweiss.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.MyViewHolder> {

    /**
     * The same list object that was passed to the constructor; both binding and item counting read
     * it directly.
     */
    public List<UsageStats> moviesList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView packageName, foregroundTime;
        public ImageView ivAppIcon;

        public MyViewHolder(View view) {
            super(view);
            ivAppIcon = (ImageView) view.findViewById(R.id.app_icon);
            packageName = (TextView) view.findViewById(R.id.package_name);
            foregroundTime = (TextView) view.findViewById(R.id.foreground_time);

        }
    }

    public AppUsageAdapter(Context context, List<UsageStats> moviesList) {
        this.context = context;
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_usage_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UsageStats stats = moviesList.get(position);
        holder.ivAppIcon.setImageDrawable(getAppIconByPackage(stats.getPackageName()));
        holder.packageName.setText(getApplicationNameByPackage(stats.getPackageName()));
        // toMinutes truncates, so a partial minute is dropped: for example, 119999 ms shows as "1
        // minutes" and 59999 ms as "0 minutes".
        holder.foregroundTime.setText(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(stats.getTotalTimeInForeground())) + " minutes");
    }

    /**
     * Returns null when the package is not installed, which leaves the row's ImageView with no
     * image.
     */
    private Drawable getAppIconByPackage(String packageName) {
        Drawable appIcon = null;
        try {
            appIcon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appIcon;
    }

    /**
     * Looks up the ApplicationInfo with no flags; a NameNotFoundException leaves info null instead
     * of failing the bind.
     */
    private String getApplicationNameByPackage(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // The label from the PackageManager is used when the package was found, otherwise the
        // fixed text "(unknown)".
        final String applicationName = (String) (info != null ? packageManager.getApplicationLabel(info) : "(unknown)");
        return applicationName;
    }

    @Override
    public int getItemCount() {

        return moviesList.size();
    }
}
