/*
 * Handles the snooze action. It removes every notification the app shows and decodes the reminders
 * in "pill_reminders". Each reminder that still has a next reminder is moved 15 minutes ahead,
 * saved, and scheduled as a wake-up alarm back to MedicineAlarmReceiver.
 * NotificationUtils.remindersList is then emptied.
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
import java.util.Date;
import java.util.List;

public class ReminderSnoozeBroadcastReceiver extends BroadcastReceiver {
    public ReminderSnoozeBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        if (intent.getExtras() != null) {
            String pillReminders = intent.getStringExtra("pill_reminders");
            if (pillReminders != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Reminders>>() {
                }.getType();
                List<Reminders> pillReminderList = gson.fromJson(pillReminders, type);
                for (Reminders pillReminder : pillReminderList) {
                    // Reminders without a next reminder, such as dismissed ones, are skipped with
                    // no database write and no alarm.
                    if (pillReminder.isHasNextReminder()) {
                        // 15 * 60 * 1000 is 900000 ms, which fits in an int before it is added to
                        // the long time, so a snooze at 08:00:00 fires at 08:15:00.
                        long snoozeTime = System.currentTimeMillis() + 15 * 60 * 1000;
                        pillReminder.setNextReminderOn(new Date(snoozeTime));
                        // The stored next time is updated before the alarm is set, so the database
                        // and the alarm agree on the snoozed time.
                        ApplicationEx.getInstance().getDatabaseHelper().upsertPillReminder(pillReminder);
                        Intent alarmIntent = new Intent(context, MedicineAlarmReceiver.class);
                        // The reminder is re-encoded alone under the singular "pill_reminder" key
                        // that MedicineAlarmReceiver reads.
                        alarmIntent.putExtra("pill_reminder", new Gson().toJson(pillReminder));
                        // This uses the same receiver class and request code the dismiss receiver
                        // cancels with. FLAG_UPDATE_CURRENT puts the snoozed reminder into a
                        // matching PendingIntent that still exists.
                        PendingIntent medicinePendingIntent = PendingIntent.getBroadcast(context, (int) pillReminder.getId(), alarmIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // RTC_WAKEUP uses wall-clock time and can wake the device to deliver the
                        // broadcast.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, snoozeTime, medicinePendingIntent);
                    }
                }
            }
        }
        // The list is emptied whether or not any reminder was snoozed.
        NotificationUtils.remindersList.clear();
    }
}
