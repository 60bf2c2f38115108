/*
 * Turns a broadcast that carries one reminder as JSON in the "pill_reminder" extra into a
 * notification. The reminder is parsed with Gson, and its title and next time become the text. A
 * tap opens MainActivity at the reminder list, and dismiss, snooze and done actions are added.
 * Broadcasts with no extras or without that extra are ignored. ReminderSnoozeBroadcastReceiver
 * schedules this receiver with the same extra.
 */
package com.peltatra.edelweiss.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltatra.edelweiss.MainActivity;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Reminders;
import com.peltatra.edelweiss.utils.DateUtils;
import com.peltatra.edelweiss.utils.NotificationUtils;

import java.lang.reflect.Type;

public class MedicineAlarmReceiver extends BroadcastReceiver {
    public MedicineAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            String pillReminders = intent.getStringExtra("pill_reminder");
            if (pillReminders != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<Reminders>() {
                }.getType();
                Reminders pillReminder = gson.fromJson(pillReminders, type);
                NotificationUtils notificationUtils = new NotificationUtils(context);
                // A reminder titled "Iron" shows "Iron - " followed by its next reminder time
                // formatted by DateUtils.
                notificationUtils.setContentText(pillReminder.getReminderTitle() +
                        " - " + DateUtils.getInstance(context).getDisplayTime(pillReminder.getNextReminderOn()));
                notificationUtils.setContentTitle("Pill Reminder");
                notificationUtils.setSmallIcon(R.mipmap.ic_launcher);
                notificationUtils.setPillReminder(pillReminder);
                Intent medicinesIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's context, and
                // CLEAR_TASK replaces any existing task of the app.
                medicinesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                medicinesIntent.putExtra("openReminderList", true);
                // Using the reminder id as the request code gives each reminder its own
                // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of one that already
                // exists.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) pillReminder.getId(), medicinesIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationUtils.setContentIntent(pendingIntent);
                // The three actions are added after the content intent and before
                // showNotification.
                notificationUtils.addDismissAction();
                notificationUtils.addSnoozeAction();
                notificationUtils.addDoneAction();
                notificationUtils.showNotification();
            }
        }
    }
}
