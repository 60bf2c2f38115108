package com.peltatra.edelweiss.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Useful methods for managing sensor functionality.
 */
public class SensorUtils {

    /**
     * Determine whether this is Android 4.4 or greater and the device has
     * hardware step counters.
     */
    public static boolean isKitKatWithStepCounter(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The SDK check is evaluated first. Both the step counter and the step detector features
        // must be present.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR);
    }

    /**
     * Determine whether the device has an accelerometer.
     * @return true if accelerometer hardware was found, else false.
     */
    public static boolean hasLinearAccelerometer(Context context) {
        // Checks the general accelerometer type. getDefaultSensor gives null when the device has
        // none.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }
}
