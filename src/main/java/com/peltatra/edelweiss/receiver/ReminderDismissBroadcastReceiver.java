/*
 * Handles the dismiss action. It removes every notification the app is showing and decodes the
 * list of reminders from "pill_reminders". For each reminder it clears the next-reminder flag,
 * upserts it into the database and cancels its alarm. It then empties
 * NotificationUtils.remindersList.
 */
package com.peltatra.edelweiss.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.models.Reminders;
import com.peltatra.edelweiss.utils.NotificationUtils;

import java.lang.reflect.Type;
import java.util.List;

public class ReminderDismissBroadcastReceiver extends BroadcastReceiver {
    public ReminderDismissBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification from this app, not only the reminder one.
        nm.cancelAll();
        if (intent.getExtras() != null) {
            String pillReminders = intent.getStringExtra("pill_reminders");
            if (pillReminders != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Reminders>>() {
                }.getType();
                List<Reminders> pillReminderList = gson.fromJson(pillReminders, type);
                for (Reminders pillReminder : pillReminderList) {
                    // With the flag cleared, a later snooze of this reminder does nothing, because
                    // the snooze receiver skips reminders without a next reminder.
                    pillReminder.setHasNextReminder(false);
                    ApplicationEx.getInstance().getDatabaseHelper().upsertPillReminder(pillReminder);
                    cancelAlarmManager(context, (int) pillReminder.getId());
                }
            }
        }
        NotificationUtils.remindersList.clear();
    }

    /**
     * Rebuilds the PendingIntent the snooze receiver schedules, with the same receiver class and
     * the reminder id as request code. Because PendingIntent matching ignores extras, cancel
     * removes that alarm.
     */
    private void cancelAlarmManager(Context context, int id) {
        Intent intent = new Intent(context, MedicineAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
