package com.google.android.gms.fitness;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.FitnessStore;

/**
 * Stand-in for Google Fit's Config API: disabling Google Fit for the app ends its subscriptions
 * and is kept in the device's store (FitnessStore.isFitDisabled()).
 */
public final class ConfigApi {

    ConfigApi() {
    }

    public PendingResult<Status> disableFit(GoogleApiClient client) {
        FitnessStore.disableFit();
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }
}
