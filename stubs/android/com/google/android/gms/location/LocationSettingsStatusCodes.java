package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stand-in for Google Play services' LocationSettingsStatusCodes: SUCCESS when the device's
 * location setting meets the requests, RESOLUTION_REQUIRED when the user has to turn location
 * (or GPS) on.
 */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    private LocationSettingsStatusCodes() {
    }
}
