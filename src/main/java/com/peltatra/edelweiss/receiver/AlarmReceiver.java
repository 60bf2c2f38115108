/*
 * Hands every broadcast it receives to CommonUtils.startSyncIfRequired with the receiving context
 * and does nothing else.
 */
package com.peltatra.edelweiss.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltatra.edelweiss.utils.CommonUtils;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CommonUtils.startSyncIfRequired(context);
    }
}
