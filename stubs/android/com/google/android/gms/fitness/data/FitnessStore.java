package com.google.android.gms.fitness.data;

import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's store on the device: the host side of the stand-in. What a phone's
 * sensors or other apps would write into Google Fit is handed in with record() (by a test, or by
 * whatever plays the device); Fitness.HistoryApi.readData answers from it with read().
 * Fitness.RecordingApi and Fitness.ConfigApi keep the app's subscriptions and its disabling here.
 *
 * To be read back by the app, points must be recorded under the source or data type its reads
 * name: steps under the derived step_count.delta stream "estimated_steps" of
 * "com.google.android.gms" (as GoogleFitService builds it), heart rates under the derived
 * heart_rate.bpm stream "estimated_heart_rate", sleep as TYPE_ACTIVITY_SEGMENT points from a
 * source whose app package name contains "sleep". Reads bucketed by activity segment make one
 * bucket per recorded TYPE_ACTIVITY_SEGMENT point (from any source), so a day's steps read that
 * way need an activity segment covering them.
 */
public final class FitnessStore {

    private static final List<DataPoint> dataPoints = new ArrayList<>();
    private static final Set<String> subscriptions = new LinkedHashSet<>();
    private static boolean fitDisabled = false;

    private FitnessStore() {
    }

    /**
     * Host entry point: records one data point from the given source over [startTime, endTime)
     * (equal for an instant, e.g. a heart rate). values are the point's field values in the order
     * of the source data type's getFields(), e.g. one step count for TYPE_STEP_COUNT_DELTA.
     */
    public static synchronized void record(DataSource source, long startTime, long endTime, TimeUnit unit, double... values) {
        dataPoints.add(new DataPoint(source.getDataType(), source,
                unit.toMillis(startTime), unit.toMillis(endTime), values));
    }

    /**
     * Host entry point: forgets every recorded point, subscription and the disabling.
     */
    public static synchronized void clear() {
        dataPoints.clear();
        subscriptions.clear();
        fitDisabled = false;
    }

    /** Host entry point: names of the data types the app has subscribed to. */
    public static synchronized Set<String> getSubscriptions() {
        return new LinkedHashSet<>(subscriptions);
    }

    /** Host entry point: true once the app has disabled Google Fit for itself. */
    public static synchronized boolean isFitDisabled() {
        return fitDisabled;
    }

    /** Called by Fitness.RecordingApi. */
    public static synchronized void subscribe(DataType dataType) {
        subscriptions.add(dataType.getName());
    }

    /** Called by Fitness.RecordingApi. */
    public static synchronized void unsubscribe(DataType dataType) {
        subscriptions.remove(dataType.getName());
    }

    /**
     * Called by Fitness.ConfigApi: disabling ends the app's subscriptions. The recorded data
     * stays on the device.
     */
    public static synchronized void disableFit() {
        subscriptions.clear();
        fitDisabled = true;
    }

    /**
     * Called by Fitness.HistoryApi: answers a read from the recorded points. With buckets, each
     * bucket holds one data set per aggregate in the request; without, the result's data sets
     * hold the aggregates over the whole range.
     */
    public static synchronized DataReadResult read(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long bucketMillis = request.getBucketDuration(TimeUnit.MILLISECONDS);

        // Each span is [start, end) in milliseconds.
        List<long[]> spans = new ArrayList<>();
        if (request.getBucketType() == Bucket.TYPE_TIME) {
            for (long t = start; t < end; t += bucketMillis) {
                spans.add(new long[]{t, Math.min(t + bucketMillis, end)});
            }
        } else if (request.getBucketType() == Bucket.TYPE_ACTIVITY_SEGMENT) {
            for (DataPoint point : dataPoints) {
                if (point.getDataType().getName().equals(DataType.TYPE_ACTIVITY_SEGMENT.getName())) {
                    long spanStart = Math.max(point.startMillis, start);
                    long spanEnd = Math.min(point.endMillis, end);
                    if (spanEnd > spanStart && spanEnd - spanStart >= bucketMillis) {
                        spans.add(new long[]{spanStart, spanEnd});
                    }
                }
            }
            Collections.sort(spans, (a, b) -> Long.compare(a[0], b[0]));
        } else {
            return new DataReadResult(new ArrayList<>(), aggregateAll(request, start, end));
        }

        List<Bucket> buckets = new ArrayList<>();
        for (long[] span : spans) {
            buckets.add(new Bucket(span[0], aggregateAll(request, span[0], span[1])));
        }
        return new DataReadResult(buckets, new ArrayList<>());
    }

    private static List<DataSet> aggregateAll(DataReadRequest request, long start, long end) {
        List<DataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < request.getAggregateOutputTypes().size(); i++) {
            dataSets.add(aggregate(request.getAggregatedDataSources().get(i),
                    request.getAggregatedDataTypes().get(i),
                    request.getAggregateOutputTypes().get(i), start, end));
        }
        return dataSets;
    }

    /**
     * Aggregates the points of one source, or of every source of the input type, within
     * [start, end), one result per original source. Activity segments count by the part of them
     * inside the span; other points count when they start inside it.
     */
    private static DataSet aggregate(DataSource source, DataType inputType, DataType outputType, long start, long end) {
        boolean activitySummary = outputType.getName().equals(DataType.AGGREGATE_ACTIVITY_SUMMARY.getName());

        Map<DataSource, List<DataPoint>> pointsBySource = new LinkedHashMap<>();
        for (DataPoint point : dataPoints) {
            boolean fromSource = source != null
                    ? source.equals(point.getOriginalDataSource())
                    : inputType.getName().equals(point.getDataType().getName());
            boolean inSpan = activitySummary
                    ? Math.min(point.endMillis, end) > Math.max(point.startMillis, start)
                    : point.startMillis >= start && point.startMillis < end;
            if (fromSource && inSpan) {
                List<DataPoint> points = pointsBySource.get(point.getOriginalDataSource());
                if (points == null) {
                    points = new ArrayList<>();
                    pointsBySource.put(point.getOriginalDataSource(), points);
                }
                points.add(point);
            }
        }

        List<DataPoint> results = new ArrayList<>();
        for (Map.Entry<DataSource, List<DataPoint>> entry : pointsBySource.entrySet()) {
            DataSource origin = entry.getKey();
            List<DataPoint> points = entry.getValue();

            if (outputType.getName().equals(DataType.AGGREGATE_STEP_COUNT_DELTA.getName())) {
                double steps = 0;
                for (DataPoint point : points) {
                    steps += point.getValue(Field.FIELD_STEPS).value;
                }
                results.add(new DataPoint(outputType, origin, start, end, steps));
            } else if (outputType.getName().equals(DataType.AGGREGATE_HEART_RATE_SUMMARY.getName())) {
                double sum = 0;
                double max = Double.NEGATIVE_INFINITY;
                double min = Double.POSITIVE_INFINITY;
                for (DataPoint point : points) {
                    double bpm = point.getValue(Field.FIELD_BPM).value;
                    sum += bpm;
                    max = Math.max(max, bpm);
                    min = Math.min(min, bpm);
                }
                results.add(new DataPoint(outputType, origin, start, end, sum / points.size(), max, min));
            } else if (activitySummary) {
                // activity -> {total duration in ms, number of segments}
                Map<Integer, long[]> byActivity = new LinkedHashMap<>();
                for (DataPoint point : points) {
                    int activity = point.getValue(Field.FIELD_ACTIVITY).asInt();
                    long[] totals = byActivity.get(activity);
                    if (totals == null) {
                        totals = new long[2];
                        byActivity.put(activity, totals);
                    }
                    totals[0] += Math.min(point.endMillis, end) - Math.max(point.startMillis, start);
                    totals[1]++;
                }
                for (Map.Entry<Integer, long[]> activity : byActivity.entrySet()) {
                    results.add(new DataPoint(outputType, origin, start, end,
                            activity.getKey(), activity.getValue()[0], activity.getValue()[1]));
                }
            }
        }
        return new DataSet(outputType, results);
    }
}
