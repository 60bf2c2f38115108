package com.peltatra.edelweiss.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Started service that times a jump start. Once a second it sends the global "countDown"
 * broadcast with the elapsed hours, minutes and seconds and the start and current times in
 * milliseconds; when stopped it sends one last broadcast with isStopped set.
 */
public class CountDownService extends Service {

    private Handler handler = new Handler();
    /**
     * Wall-clock time the timer started, in milliseconds
     */
    private long startTime = 0;
    /**
     * Elapsed-realtime at the start, so the elapsed time does not follow changes of the clock
     */
    private long startElapsed = 0;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            sendCountDown(false);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while the timer runs keeps the running timer.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            startElapsed = SystemClock.elapsedRealtime();
            handler.post(tick);
        }
        return START_NOT_STICKY;
    }

    private void sendCountDown(boolean isStopped) {
        long elapsed = SystemClock.elapsedRealtime() - startElapsed;
        long totalSeconds = elapsed / 1000;

        Intent intent = new Intent("countDown");
        intent.putExtra("hours", totalSeconds / 3600);
        intent.putExtra("minutes", (totalSeconds % 3600) / 60);
        intent.putExtra("seconds", totalSeconds % 60);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", startTime + elapsed);
        intent.putExtra("isStopped", isStopped);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        // The last broadcast lets the screen store the finished activity.
        if (startTime != 0) {
            sendCountDown(true);
        }
        super.onDestroy();
    }
}
