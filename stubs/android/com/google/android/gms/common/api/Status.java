package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: the outcome of an API call. Codes of 0 and below
 * mean success, as in CommonStatusCodes.
 */
public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= CommonStatusCodes.SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
