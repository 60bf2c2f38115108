package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Play services' PendingResult: the result of an API call. The stand-in's
 * APIs answer at once from what was handed to them, so the result is already there when this is
 * made: await returns it without waiting, and a callback gets it in a later turn of the main
 * looper, as with a real call.
 */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Blocks for at most the given time; here the result is always ready. Call it off the main
     * thread, as the real one requires.
     */
    public R await(long time, TimeUnit unit) {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
