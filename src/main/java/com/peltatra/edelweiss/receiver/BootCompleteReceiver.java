/*
 * For any broadcast it receives, checks the app database for a stored profile, and only if one
 * exists sends an explicit broadcast to ServiceDestroyReceiver.
 */
package com.peltatra.edelweiss.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltatra.edelweiss.ApplicationEx;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ApplicationEx.getInstance()
                .getDatabaseHelper()
                .isProfilePresent()) {
            // The intent names the receiver class, so only ServiceDestroyReceiver gets it.
            Intent broadcastIntent = new Intent(context, ServiceDestroyReceiver.class);
            context.sendBroadcast(broadcastIntent);
        }

    }
}
