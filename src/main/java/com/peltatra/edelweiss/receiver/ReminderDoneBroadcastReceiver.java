/*
 * Handles the done action. It removes every notification the app shows, marks each reminder
 * decoded from "pill_reminders" as taken, and upserts it into the database. Unlike dismiss, it
 * leaves the next-reminder flag and any scheduled alarm unchanged, then empties
 * NotificationUtils.remindersList.
 */
package com.peltatra.edelweiss.receiver;

import android.app.NotificationManager;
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

public class ReminderDoneBroadcastReceiver extends BroadcastReceiver {
    public ReminderDoneBroadcastReceiver() {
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
                    // Only the taken flag changes; the other fields are written back as they came
                    // in the JSON.
                    pillReminder.setTaken(true);
                    ApplicationEx.getInstance().getDatabaseHelper().upsertPillReminder(pillReminder);
                }
            }
        }
        // The shared list is emptied even when the intent carried no reminders.
        NotificationUtils.remindersList.clear();
    }
}
