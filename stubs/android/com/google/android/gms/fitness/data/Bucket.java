package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's Bucket: one time span of a bucketed read, with one data set per
 * aggregate the read asked for (a data set may have no points).
 */
public final class Bucket {

    /** Buckets of a fixed length of time. */
    public static final int TYPE_TIME = 1;
    /** One bucket per recorded activity segment. */
    public static final int TYPE_ACTIVITY_SEGMENT = 4;

    private final long startMillis;
    private final List<DataSet> dataSets;

    Bucket(long startMillis, List<DataSet> dataSets) {
        this.startMillis = startMillis;
        this.dataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }
}
