package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Fit's entry class: the API tokens a GoogleApiClient is built with, and the
 * history, recording and config APIs. They work on the stand-in's store on the device,
 * com.google.android.gms.fitness.data.FitnessStore, which is where a host records data.
 */
public final class Fitness {

    public static final Api CONFIG_API = new Api("Fitness.CONFIG_API");
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api SENSORS_API = new Api("Fitness.SENSORS_API");
    public static final Api RECORDING_API = new Api("Fitness.RECORDING_API");

    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final RecordingApi RecordingApi = new RecordingApi();
    public static final ConfigApi ConfigApi = new ConfigApi();

    private Fitness() {
    }
}
