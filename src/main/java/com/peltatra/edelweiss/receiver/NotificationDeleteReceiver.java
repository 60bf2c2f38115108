/*
 * Empties the static NotificationUtils.remindersList whenever its broadcast arrives, leaving
 * stored reminders and scheduled alarms unchanged.
 */
package com.peltatra.edelweiss.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltatra.edelweiss.utils.NotificationUtils;

public class NotificationDeleteReceiver extends BroadcastReceiver {
    public NotificationDeleteReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationUtils.remindersList.clear();
    }
}
