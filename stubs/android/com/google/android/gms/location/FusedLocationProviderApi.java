package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' fused location provider. The stand-in has no location
 * hardware: the host hands it the device's locations with deliverLocation (by a test, or by
 * whatever plays the device), and getLastLocation answers with the latest one.
 */
public final class FusedLocationProviderApi {

    private static Location lastLocation;

    FusedLocationProviderApi() {
    }

    /**
     * Host entry point: the device is now at this location. null forgets the last one.
     */
    public static synchronized void deliverLocation(Location location) {
        lastLocation = location;
    }

    /**
     * The latest location handed to the stand-in, or null when it has none.
     */
    public Location getLastLocation(GoogleApiClient client) {
        synchronized (FusedLocationProviderApi.class) {
            return lastLocation;
        }
    }
}
