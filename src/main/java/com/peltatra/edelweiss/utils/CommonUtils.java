package com.peltatra.edelweiss.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.WebviewActivity;
import com.peltatra.edelweiss.receiver.AlarmReceiver;
import com.peltatra.edelweiss.service.SyncInDBIntentService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by activities, fragments, services and receivers that have no
 * CommonActivity at hand.
 */
public class CommonUtils {

    /**
     * Name of the log file in the app's files dir.
     */
    private static final String LOG_FILE_NAME = "app_log.txt";

    /**
     * Manufacturer settings screens that decide whether an app may start itself in the
     * background. Each entry is manufacturer, package, activity.
     */
    private static final String[][] AUTO_START_SCREENS = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"honor", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"}
    };

    /**
     * The whole text underlined, for dates shown as tappable text.
     */
    public static SpannableString getUnderlinedSpan(String text) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }

    /**
     * Same check as CommonActivity.isMyServiceRunning, for callers that only have a Context.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file logToFile appends to, for the screen that shows the log.
     */
    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), LOG_FILE_NAME);
    }

    /**
     * Appends the text to the log file, after a line with the current time. Failures to write are
     * only printed, so logging never breaks the caller.
     */
    public static synchronized void logToFile(Context context, String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(getLogFile(context), true));
            writer.println("--- " + format.format(new Date()));
            writer.println(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Opens the url in the app's own web view screen.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Some manufacturers stop apps from starting in the background unless the user allows it on a
     * settings screen of their own. On those devices that screen is opened; elsewhere nothing
     * happens.
     */
    public static void requestAutoStartPermission(Activity activity) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String[] screen : AUTO_START_SCREENS) {
            if (manufacturer.equals(screen[0])) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(screen[1], screen[2]));
                if (intent.resolveActivity(activity.getPackageManager()) != null)
                    activity.startActivity(intent);
                return;
            }
        }
    }

    /**
     * Sets a daily alarm to AlarmReceiver, first at the given time (a time already past fires at
     * once). Alarms for the same time of day replace each other; alarms at other times add to
     * them.
     */
    public static void setAlarm(Calendar calendar, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        int requestCode = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Starts a local-to-server sync when records are waiting to be pushed, the network is up and
     * no sync is running yet.
     */
    public static void startSyncIfRequired(Context context) {
        if (SyncInDBIntentService.syncServiceRunning)
            return;
        if (!InternetUtils.getInstance(context).available())
            return;
        if (!ApplicationEx.getInstance().getDatabaseHelper().unsyncedRecordsPresent())
            return;
        Bundle extras = new Bundle();
        extras.putString("syncType", "LocalToServer");
        Intent syncIntent = new Intent(context, SyncInDBIntentService.class);
        syncIntent.putExtras(extras);
        context.startService(syncIntent);
    }

    public static void showMsgSnackbar(Activity activity, String msg) {
        Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }

    public static void showMsgToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
