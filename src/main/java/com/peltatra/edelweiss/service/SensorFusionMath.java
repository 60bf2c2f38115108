package com.peltatra.edelweiss.service;

/**
 * Vector helpers for the accelerometer maths of SleepService.
 */
public class SensorFusionMath {

    public static float sum(float[] array) {
        float total = 0;
        for (float value : array) {
            total += value;
        }
        return total;
    }

    /**
     * Length of the vector.
     */
    public static float norm(float[] array) {
        return (float) Math.sqrt(dot(array, array));
    }

    /**
     * Dot product of two vectors of the same length.
     */
    public static float dot(float[] a, float[] b) {
        float result = 0;
        for (int i = 0; i < a.length; i++) {
            result += a[i] * b[i];
        }
        return result;
    }
}
