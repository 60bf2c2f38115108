/*
 * onStartCommand stores the activity id and, on the first start only, builds and connects the
 * location client. Its onConnected callback starts the readLocation loop, which reposts itself
 * every INTERVAL until onConnectionSuspended or onDestroy removes it. Each tick passes the latest
 * fused fix to saveLocation. saveLocation reads the stored last row to skip repeats and to measure
 * the step, then writes the new row and broadcasts it. activityId is shared state, so a later
 * start command moves the running loop to another activity without reconnecting.
 */
package com.peltatra.edelweiss.gps;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.peltatra.edelweiss.ApplicationEx;

import java.util.Calendar;

/**
 * Started service that records the route of an outdoor jump start. Every few seconds it reads the
 * fused location, stores it as a Location row of the activity given in the "activityId" extra, and
 * tells the screen through the local broadcast "com.peltatra.pro.broadcaster_location".
 */
public class LocationNavigatorService extends Service implements GoogleApiClient.ConnectionCallbacks {

    public static final String BROADCAST_ACTION = "com.peltatra.pro.broadcaster_location";
    /**
     * Same interval as the location request of JumpStartActivity
     */
    private static final long INTERVAL = 5000;

    private GoogleApiClient mGoogleApiClient;
    /**
     * The Handler is created along with the service, so readLocation runs on the main thread's
     * looper.
     */
    private Handler handler = new Handler();
    private long activityId;

    private Runnable readLocation = new Runnable() {
        @Override
        public void run() {
            saveLocation(LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient));
            // Reposting from inside run keeps the loop alive, and removeCallbacks with this same
            // Runnable object is what ends it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no binder, so the service is driven only by start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra gives 0, and a null intent leaves the previous id in place.
            activityId = intent.getLongExtra("activityId", 0);
        }

        // Repeated start commands reuse one client instead of building and connecting another.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        }
        // If the process is killed, the system does not recreate the service, so recording stops
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        handler.post(readLocation);
    }

    @Override
    public void onConnectionSuspended(int i) {
        handler.removeCallbacks(readLocation);
    }

    /**
     * Stores a position that differs from the activity's last one, with the distance from it in
     * kilometres.
     */
    private void saveLocation(android.location.Location current) {
        // getLastLocation returns null while no fix is known yet, and that tick stores nothing.
        if (current == null)
            return;

        String latitude = String.valueOf(current.getLatitude());
        String longitude = String.valueOf(current.getLongitude());
        double distance = 0;

        Location previous = ApplicationEx.getInstance().getDatabaseHelper().GetLastUpdatedLocation();
        // The first fix of an activity, or one that follows another activity's row, is stored with
        // distance 0.
        if (previous != null && previous.getActivityId() == activityId) {
            // Coordinates are compared as text, so only an exactly equal fix is skipped.
            if (latitude.equals(previous.getLatitude()) && longitude.equals(previous.getLongitude()))
                return;

            android.location.Location previousLocation = new android.location.Location(current.getProvider());
            previousLocation.setLatitude(Double.parseDouble(previous.getLatitude()));
            previousLocation.setLongitude(Double.parseDouble(previous.getLongitude()));
            // distanceTo gives metres, so 250 m is stored as 0.25.
            distance = previousLocation.distanceTo(current) / 1000.0;
        }

        Location location = new Location();
        location.setActivityId(activityId);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setDistance(distance);
        location.setTimestamp(Calendar.getInstance().getTime());
        ApplicationEx.getInstance().getDatabaseHelper().upsertLocation(location);

        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("message", latitude + "," + longitude);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(readLocation);
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onDestroy();
    }
}
