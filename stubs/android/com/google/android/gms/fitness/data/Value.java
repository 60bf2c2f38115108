package com.google.android.gms.fitness.data;

/**
 * Stand-in for Google Fit's Value: the value of one field of a data point.
 */
public final class Value {

    final double value;

    Value(double value) {
        this.value = value;
    }

    public int asInt() {
        return (int) value;
    }

    public float asFloat() {
        return (float) value;
    }
}
