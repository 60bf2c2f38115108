/*
 * Builds a reminder notification through a wrapped NotificationCompat.Builder. Once more than one
 * reminder is registered, a group summary listing them all replaces it. Callers set the icon,
 * title, text and content intent, register a reminder with setPillReminder, add actions, and then
 * call showNotification. Each action's PendingIntent carries the whole shared reminder list as
 * Gson JSON, serialized when the action is added, so reminders must be registered before actions
 * are added.
 */
package com.peltatra.edelweiss.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.peltatra.edelweiss.R;
import com.peltatra.edelweiss.models.Reminders;
import com.peltatra.edelweiss.receiver.NotificationDeleteReceiver;
import com.peltatra.edelweiss.receiver.ReminderDismissBroadcastReceiver;
import com.peltatra.edelweiss.receiver.ReminderDoneBroadcastReceiver;
import com.peltatra.edelweiss.receiver.ReminderSnoozeBroadcastReceiver;

import java.util.ArrayList;

public class NotificationUtils {

    /**
     * The single notification and the summary both use this id, so the summary posted second
     * replaces the single one.
     */
    public static final int NOTIFICATION_ID = 133713;
    private NotificationCompat.Builder builder;
    private NotificationCompat.Builder groupBuilder;
    private PendingIntent pendingIntent;
    private Reminders pillReminder;
    private Context context;
    /**
     * Static, so every instance shares it and it keeps growing until other code clears it; this
     * class only appends. Its size drives the summary count.
     */
    public static ArrayList<Reminders> remindersList = new ArrayList<>();

    public NotificationUtils(Context context){
        this.context = context;
        builder = new NotificationCompat.Builder(context);
        groupBuilder = new NotificationCompat.Builder(context);
    }

    /**
     * Also appends to the shared list, so registering the same reminder twice lists it twice.
     */
    public void setPillReminder(Reminders pill) {
        this.pillReminder = pill;
        remindersList.add(pillReminder);
    }

    public void setSmallIcon(int i){
        builder.setSmallIcon(i);
    }

    public void setContentTitle(String title){
        builder.setContentTitle(title);
    }

    public void setContentText(String text){
        builder.setContentText(text);
    }

    /**
     * Kept so that the group summary opens the same target as the single notification.
     */
    public void setContentIntent(PendingIntent intent) {
        pendingIntent = intent;
        builder.setContentIntent(intent);
    }

    /**
     * The action is added to the summary builder too, so it stays available after grouping.
     * getDismissIntent runs twice, but both results carry the same extras.
     */
    public void addDismissAction() {
        builder.addAction(R.drawable.ic_clear_black_24dp, context.getResources().getString(R.string.action_dismiss), getDismissIntent());
        groupBuilder.addAction(R.drawable.ic_clear_black_24dp, context.getResources().getString(R.string.action_dismiss), getDismissIntent());
    }

    public void addSnoozeAction() {
        builder.addAction(R.drawable.ic_snooze_black_24dp, context.getResources().getString(R.string.action_snooze), getSnoozePendingIntent());
        groupBuilder.addAction(R.drawable.ic_snooze_black_24dp, context.getResources().getString(R.string.action_snooze), getSnoozePendingIntent());
    }

    public void addDoneAction() {
        builder.addAction(R.drawable.ic_done_black_24dp, context.getResources().getString(R.string.action_done), getDonePendingIntent());
        groupBuilder.addAction(R.drawable.ic_done_black_24dp, context.getResources().getString(R.string.action_done), getDonePendingIntent());
    }

    public void showNotification(){
        // Auto-cancel removes the notification when tapped, and the delete intent fires when the
        // user swipes it away.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setGroup("wyh");
        builder.setDeleteIntent(getDeleteIntent());
        builder.setGroupSummary(false);
        // Gets an instance of the NotificationManager service
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID, builder.build());

        // With one reminder the plain notification stays; from two reminders on, the summary is
        // posted over it.
        if(remindersList.size() > 1) {
            groupNotification(notificationManager);
        }
    }

    private void groupNotification(NotificationManagerCompat notificationManager) {
        groupBuilder.setGroup("wyh")
                .setContentTitle("Pill Reminder")
                .setContentText(remindersList.size() + " pills to take")
                .setNumber(remindersList.size())
                .setGroupSummary(true)
                .setDeleteIntent(getDeleteIntent())
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher);


        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(builder);
        inboxStyle.setBigContentTitle("Pill Reminder");
        inboxStyle.setSummaryText(remindersList.size() + " pills to take");
        // Adds one inbox line per reminder: its title and its next reminder time, formatted by
        // DateUtils as hh:mm a.
        for(Reminders r : remindersList){
            inboxStyle.addLine(r.getReminderTitle() + " - " + DateUtils.getInstance(context).getDisplayTime(r.getNextReminderOn()));
        }
        groupBuilder.setStyle(inboxStyle);
        groupBuilder.setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, groupBuilder.build());
    }

    private PendingIntent getDeleteIntent() {
        Intent intent = new Intent(context, NotificationDeleteReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private PendingIntent getDismissIntent() {
        Intent intent = new Intent(context, ReminderDismissBroadcastReceiver.class);

        if(remindersList != null)
            intent.putExtra("pill_reminders", new Gson().toJson(remindersList));

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // latest reminder list is delivered. Request code 0 here and 1010 and 1011 below, together
        // with the different receiver classes, keep the actions apart.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getSnoozePendingIntent() {
        Intent intent = new Intent(context, ReminderSnoozeBroadcastReceiver.class);

        if (remindersList != null) {
            intent.putExtra("pill_reminders", new Gson().toJson(remindersList));
        }

        return PendingIntent.getBroadcast(context, 1010, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getDonePendingIntent() {
        Intent intent = new Intent(context, ReminderDoneBroadcastReceiver.class);

        if (remindersList != null) {
            intent.putExtra("pill_reminders", new Gson().toJson(remindersList));
        }

        return PendingIntent.getBroadcast(context, 1011, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
