package com.peltatra.edelweiss.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection right now.
 */
public class InternetUtils {
    private static InternetUtils mInstance;
    private final Context context;

    private InternetUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InternetUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new InternetUtils(context);
        }
        return mInstance;
    }

    /**
     * True when the active network is connected. This says nothing about whether a given server
     * can be reached.
     */
    public boolean available() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
