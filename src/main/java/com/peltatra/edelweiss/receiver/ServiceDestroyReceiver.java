package com.peltatra.edelweiss.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltatra.edelweiss.service.SleepService;

/**
 * Told when SleepService ends (SleepService.onDestroy) and after boot (BootCompleteReceiver), and
 * starts SleepService again, so steps and sleep keep being recorded.
 */
public class ServiceDestroyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SleepService.class));
    }
}
