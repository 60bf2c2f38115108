/*
 * Passes connectivity changes on within the app. It sends a local "netConnect" broadcast carrying
 * a boolean "status" taken from InternetUtils, then calls CommonUtils.startSyncIfRequired.
 */
package com.peltatra.edelweiss.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.peltatra.edelweiss.utils.CommonUtils;
import com.peltatra.edelweiss.utils.InternetUtils;

public class InternetChangeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent netIntent = new Intent("netConnect");
        if (InternetUtils.getInstance(context).available())
            netIntent.putExtra("status", true);
        else
            netIntent.putExtra("status", false);
        // LocalBroadcastManager delivers only inside this process, to receivers registered for the
        // action "netConnect".
        LocalBroadcastManager.getInstance(context).sendBroadcast(netIntent);

        CommonUtils.startSyncIfRequired(context);
    }
}
