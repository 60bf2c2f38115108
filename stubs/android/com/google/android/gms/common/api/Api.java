package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api token: names one API (fitness history, location, ...)
 * that a GoogleApiClient is built with.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
