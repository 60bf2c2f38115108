/*
 * Keeps a listener on the hardware step counter while the started service runs, storing each rise
 * in the cumulative reading as an hourly Step row and broadcasting it locally. Each event compares
 * the reading with the last stored one and writes a baseline row when none exists yet for the
 * current time. A drop in the reading is treated as a counter reset. onStartCommand registers the
 * listener and onDestroy removes it, while onBind throws, so the service can be started but not
 * bound.
 */
package com.peltatra.edelweiss.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.models.Step;
import com.peltatra.edelweiss.models.WeightGranularityType;

import java.util.Calendar;
import java.util.Date;

public class StepsService extends Service {

    private SensorManager sensorManager;
    private Sensor stepSensor;

    /**
     * Every sensor event is broadcast under step-counter with the delta in the steps extra,
     * including deltas of 0.
     */
    private void sendMessage(int counter) {
        Intent intent = new Intent("step-counter");
        intent.putExtra("steps", counter);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if(event.sensor == stepSensor) {
                // Rounds the cumulative count reported since reboot to the running total.
                int steps = Math.round(event.values[0]);
                int prevSteps = 0;

                Date currentDateTime = Calendar.getInstance().getTime();
                prevSteps = ApplicationEx.getInstance().getDatabaseHelper().getLastStepReading(currentDateTime);

                //for first data point of the day
                if (ApplicationEx.getInstance().getDatabaseHelper().getStepsRowCount(currentDateTime) == 0) {
                    // store the current reading
                    Step step = new Step();
                    step.setLastReading(steps);
                    step.setTimestamp(Calendar.getInstance().getTime());
                    // The baseline row carries only the reading and the timestamp, so later events
                    // have a previous reading to subtract from.
                    ApplicationEx.getInstance().getDatabaseHelper().upsertSteps(step);
                }

                int lastStepCounter = 0;
                // A delta is produced only when a previous reading exists and the count changed. A
                // counter reset by reboot counts from zero. Example: 1200 then 1250 gives 50.
                if (prevSteps != 0 && steps > prevSteps) {
                    lastStepCounter = steps - prevSteps;
                } else if (prevSteps != 0 && steps < prevSteps) {
                    // Example: stored 1250, then a reading of 30 after a reboot gives a delta of
                    // 30.
                    lastStepCounter = steps;
                }
                Step step = new Step(currentDateTime,  lastStepCounter, steps, "watchyourhealth", WeightGranularityType.Hourly.ordinal());
                // Zero deltas are not stored, so an unchanged reading, or a reset to exactly zero,
                // leaves the stored baseline as it is.
                if (step.getNoOfSteps() > 0){
                    ApplicationEx.getInstance().getDatabaseHelper().upsertSteps(step);
                }

                sendMessage(lastStepCounter);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        sensorManager.requestTriggerSensor(new TriggerEventListener() {
            @Override
            public void onTrigger(TriggerEvent event) {
               int x = event.values.length;
            }
        }, stepSensor);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, including the call made when the system recreates the
        // sticky service.
        sensorManager.registerListener(sensorEventListener,  stepSensor, SensorManager.SENSOR_DELAY_UI);

        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the listener again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(sensorEventListener, stepSensor);
    }
}
