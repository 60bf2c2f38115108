/*
 * Listens to the hardware step counter for as long as the service lives and turns each cumulative
 * reading into a step delta. The listener reads the last stored reading from the database helper.
 * It stores a baseline row when no row exists yet for the current time, computes the delta,
 * upserts an hourly Step row and broadcasts the delta locally. onHandleIntent registers the
 * listener and then waits on a one-shot latch. onDestroy releases the latch, unregisters the
 * listener, clears the running flag and broadcasts a restart notice.
 */
package com.peltatra.edelweiss.service;

import android.app.IntentService;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.content.LocalBroadcastManager;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.Globals;
import com.peltatra.edelweiss.models.Step;
import com.peltatra.edelweiss.models.WeightGranularityType;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

public class StepIntentService extends IntentService {
    private static final String TAG = "android_app_IntentService_StepIntentService_";
    private SensorManager sensorManager;
    private Sensor stepSensor;
    /**
     * One-shot latch: onHandleIntent waits on it and only onDestroy releases it, so the worker
     * thread stays blocked for the service's whole life.
     */
    private final CountDownLatch stopLatch = new CountDownLatch(1);

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == stepSensor) {
                // The step counter reports a cumulative float count, so rounding gives the running
                // total, not the new steps.
                int steps = Math.round(event.values[0]);
                int prevSteps = 0;

                Date currentDateTime = Calendar.getInstance().getTime();
                prevSteps = ApplicationEx.getInstance().getDatabaseHelper().getLastStepReading(currentDateTime);

                if (ApplicationEx.getInstance().getDatabaseHelper().getStepsRowCount(currentDateTime) == 0) {
                    Step step = new Step();
                    step.setLastReading(steps);
                    step.setTimestamp(Calendar.getInstance().getTime());
                    ApplicationEx.getInstance().getDatabaseHelper().upsertSteps(step);
                }

                int lastStepCounter = 0;
                // Only a rise over a nonzero stored reading yields a delta, e.g. 1200 then 1250
                // gives 50; with no stored reading the delta stays 0.
                if (prevSteps != 0 && steps > prevSteps) {
                    lastStepCounter = steps - prevSteps;
                }

                Step step = new Step(currentDateTime,  lastStepCounter, steps, "watchyourhealth", WeightGranularityType.Hourly.ordinal());
                // Zero deltas are broadcast, and stored only when the counter went back, so the
                // lower reading becomes the new baseline.
                if (step.getNoOfSteps() > 0 || steps < prevSteps){
                    ApplicationEx.getInstance().getDatabaseHelper().upsertSteps(step);
                }

                sendMessage(lastStepCounter);
            }
        }
    };

    public StepIntentService() {
        super("android_app_IntentService_StepIntentService_");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Globals.stepServiceRunning = true;
        sensorManager = (SensorManager) getApplicationContext().getSystemService(SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // No Handler is passed, so events arrive on the main looper rather than on the worker
        // thread blocked below.
        sensorManager.registerListener(sensorEventListener,  stepSensor, SensorManager.SENSOR_DELAY_UI);
        try {
            // Returning would let the IntentService stop itself; later start intents wait in the
            // queue behind this call.
            stopLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void sendMessage(int counter) {
        Intent intent = new Intent("step-counter");
        intent.putExtra("steps", counter);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void restart() {
        Intent intent = new Intent("step-restart");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        stopLatch.countDown();
        try {
            // sensorManager is still null if the service is destroyed before onHandleIntent ran,
            // and the empty catch absorbs that.
            sensorManager.unregisterListener(sensorEventListener, stepSensor);
        } catch (Exception e) {

        }
        Globals.stepServiceRunning = false;
        restart();
        super.onDestroy();
    }

}
