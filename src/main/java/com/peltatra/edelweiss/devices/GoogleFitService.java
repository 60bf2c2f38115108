/*
 * Reads step, sleep and heart-rate history from Google Fit for the app's health service interface,
 * through one GoogleApiClient held in mClient. Each implemented get* method either queries at once
 * with the existing client or, when mClient is null, builds a client whose per-call connect
 * callback runs the query. Private helpers turn Dates into local whole-day millisecond ranges and
 * DataReadRequests. Inner AsyncTasks then block on HistoryApi.readData on a background thread and
 * hand the parsed values to the caller's listener on the main thread. connect, disconnect and
 * close tear down any existing client before building a new one or clearing the field, because the
 * activity auto-manages it.
 */
package com.peltatra.edelweiss.devices;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.peltatra.edelweiss.DatabaseHelper;
import com.peltatra.edelweiss.models.Sleep;
import com.peltatra.edelweiss.utils.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GoogleFitService implements IHealthService {

    private static final String TAG = "GoogleFit";

    /**
     * The one client every query uses. Null means none has been built yet, and the get* methods
     * treat null as the signal to build one. Each task copies this reference when it is created,
     * so replacing the field later does not change the client a running task reads with.
     */
    private GoogleApiClient mClient = null;
    /**
     * The activity has three jobs: it is the builder context, it owns the auto-managed client
     * lifecycle, and it hosts the snackbar messages shown on connection errors and failed
     * disables.
     */
    private FragmentActivity context = null;

    /**
     * Set only by connect. Read only by the shared connectionCallback once a client built by
     * connect has connected.
     */
    private OnConnectedListener onConnectedListener = null;
    /**
     * Set only by connect, but the suspension handlers of every get* path report through this
     * field. If connect was never called, those suspensions reach only the snackbar.
     */
    private OnErrorListener onErrorListener = null;

    public GoogleFitService(FragmentActivity context) {
        this.context = context;
    }

    @Override
    public void close() {
        if (mClient != null) {
            mClient.disconnect();
            mClient.stopAutoManage(context);
            mClient = null;
        }
    }

    /**
     * Shared callback, passed to the builder only by connect. Once connected, it starts the
     * cumulative step-count recording subscription and then notifies the connect listener.
     */
    ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            try {
                // The subscription result does not change what happens next. If subscribe itself
                // throws, the catch below also skips the connect listener, because both calls
                // share one try block.
                Fitness.RecordingApi.subscribe(mClient, DataType.TYPE_STEP_COUNT_CUMULATIVE)
                        .setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {
                                if (status.isSuccess()) {
                                    status.getStatusCode();
                                }
                            }
                        });
                // The connect listener is called right after subscribe returns its pending result,
                // without waiting for that result.
                if(onConnectedListener != null) {
                    onConnectedListener.onConnected();
                }
            } catch(Exception e) {

            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            // The stored error listener receives the message that connectionSuspended builds from
            // the cause code.
            connectionSuspended(i, onErrorListener);
        }
    };

    /**
     * Failure listener that enableAutoManage registers for every client this class builds,
     * whichever path built it.
     */
    OnConnectionFailedListener connectionFailedListener = new OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            // A result with error code 13 ends here, with no listener call and no snackbar.
            if (connectionResult.getErrorCode() == 13) {
                return;
            }
            // Every other failure builds its message from the result's string form and sends it
            // both to the listener, if one is set, and to a snackbar.
            String txt = "Google Play services connection failed. Cause: " + connectionResult.toString();
            if(onErrorListener != null) {
                onErrorListener.onError(txt);
            }
            CommonUtils.showMsgSnackbar(context, txt);
        }
    };

    @Override
    public void connect(OnConnectedListener connectedListener, OnErrorListener errorListener) {

        // The listeners are stored before the client is built so that the shared callback can see
        // them when onConnected fires.
        this.onConnectedListener = connectedListener;
        this.onErrorListener = errorListener;

        // enableAutoManage rejects a second client with the same id on the same activity. The old
        // client is therefore disconnected and un-managed before the build below replaces it.
        if (mClient != null) {
            mClient.disconnect();
            mClient.stopAutoManage(context);
        }

        buildGoogleFitClient(connectionCallback);
    }

    @Override
    public void disconnect(OnDisconnectedListener disconnectedListener, OnErrorListener errorListener) {
        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                disableGoogleFit(disconnectedListener, errorListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, errorListener);
            }
        };

        if (mClient != null && mClient.isConnected()) {
            disableGoogleFit(disconnectedListener, errorListener);
        } else {
            if (mClient != null) {
                mClient.disconnect();
                mClient.stopAutoManage(context);
            }
            // This build uses the local callback, so the shared subscription and the connect
            // listener are not triggered while disconnecting.
            buildGoogleFitClient(connectionCallback);
        }
    }

    @Override
    public boolean isConnected() {
        // True only for a built client that currently reports connected. A client that is still
        // connecting returns false.
        return mClient != null && mClient.isConnected();
    }
    @Override
    public void getSteps(final Date date, final OnGetStepsListener onGetStepsListener) {

        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getStepsCount(date, onGetStepsListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, onErrorListener);
            }
        };

        if(mClient == null) {
            // The query runs only after the new client connects. If the connection fails instead,
            // only connectionFailedListener reacts and the steps listener is never called.
            buildGoogleFitClient(connectionCallback);
        } else {
            getStepsCount(date, onGetStepsListener);
        }
    }
    @Override
    public void getSteps(final Date date, final OnGetStepsHourlyListener onGetStepsHourlyListener) {

        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getStepsByHour(date, onGetStepsHourlyListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, onErrorListener);
            }
        };

        if(mClient == null) {
            buildGoogleFitClient(connectionCallback);
        } else {
            getStepsByHour(date, onGetStepsHourlyListener);
        }
    }
    @Override
    public void getSteps(final Date fromDate, final Date toDate, final OnGetStepsHourlyListener onGetStepsHourlyListener) {

        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getStepsByHour(fromDate, toDate, onGetStepsHourlyListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, onErrorListener);
            }
        };

        if(mClient == null) {
            buildGoogleFitClient(connectionCallback);
        } else {
            getStepsByHour(fromDate, toDate, onGetStepsHourlyListener);
        }
    }

    @Override
    public void getSteps(Date fromDate, Date toDate, OnGetStepsDailyListener onGetStepsDailyListener) {
        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getStepsByDay(fromDate, toDate, onGetStepsDailyListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, onErrorListener);
            }
        };

        if (mClient == null) {
            buildGoogleFitClient(connectionCallback);
        } else {
            getStepsByDay(fromDate, toDate, onGetStepsDailyListener);
        }
    }

    @Override
    public void getSteps(Date fromDate, Date toDate, OnGetStepsMonthlyListener onGetStepsMonthlyListener) {
        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getStepsByMonth(fromDate, toDate, onGetStepsMonthlyListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, onErrorListener);
            }
        };

        if (mClient == null) {
            buildGoogleFitClient(connectionCallback);
        } else {
            getStepsByMonth(fromDate, toDate, onGetStepsMonthlyListener);
        }
    }

    @Override
    public void getSteps(Date fromDate, Date toDate, OnGetStepsWeeklyListener onGetStepsWeeklyListener) {

    }

    @Override
    public void getSleep(final Date date, final OnGetSleepListener onGetSleepListener) {
        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getSleepCount(date, onGetSleepListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, onErrorListener);
            }
        };

        if(mClient == null) {
            buildGoogleFitClient(connectionCallback);
        } else {
            getSleepCount(date, onGetSleepListener);
        }
    }

    @Override
    public void getSleep(final Date date, final OnGetSleepHourlyListener onGetSleepHourlyListener) {

        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getSleepByHour(date, onGetSleepHourlyListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, onErrorListener);
            }
        };

        if(mClient == null) {
            buildGoogleFitClient(connectionCallback);
        } else {
            getSleepByHour(date, onGetSleepHourlyListener);
        }
    }

    @Override
    public void getSleep(final Date fromDate, final Date toDate, final OnGetSleepDailyListener onGetSleepDailyListener) {

        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getSleepByDay(fromDate, toDate, onGetSleepDailyListener);
            }
            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, onErrorListener);
            }
        };
        if(mClient == null) {
            buildGoogleFitClient(connectionCallback);
        } else {
            getSleepByDay(fromDate, toDate, onGetSleepDailyListener);
        }
    }

    @Override
    public void getSleep(Date fromDate, Date toDate, OnGetSleepMonthlyListener onGetSleepMonthlyListener) {

    }

    @Override
    public void getSleep(Date fromDate, Date toDate, OnGetSleepWeeklyListener onGetSleepWeeklyListener) {

    }

    @Override
    public void getHeartRate(final OnGetHeartRateListener onGetHeartRateListener) {
        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getLatestHeartRate(onGetHeartRateListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, onErrorListener);
            }
        };

        if(mClient == null) {
            buildGoogleFitClient(connectionCallback);
        } else {
            getLatestHeartRate(onGetHeartRateListener);
        }
    }

    @Override
    public void getHeartRate(final Date fromDate, final Date toDate, final OnGetHeartRateDailyListener onGetHeartRateDailyListener) {
        ConnectionCallbacks connectionCallback = new ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getHeartRateByDay(fromDate, toDate, onGetHeartRateDailyListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
                connectionSuspended(i, onErrorListener);
            }
        };
        if(mClient != null) {
            getHeartRateByDay(fromDate, toDate, onGetHeartRateDailyListener);
        } else {
            buildGoogleFitClient(connectionCallback);
        }
    }

    @Override
    public void getCaloriesBurned(Date date, OnGetCaloriesBurnedListener onGetCaloriesBurnedListener) {

    }

    @Override
    public void getCaloriesBurned(Date date, OnGetCaloriesBurnedHourlyListener onGetCaloriesBurnedHourlyListener) {

    }

    @Override
    public void getCaloriesBurned(Date fromDate, Date toDate, OnGetCaloriesBurnedDailyListener onGetCaloriesBurnedDailyListener) {

    }

    @Override
    public void getCaloriesBurned(Date fromDate, Date toDate, OnGetCaloriesBurnedWeeklyListener onGetCaloriesBurnedWeeklyListener) {

    }

    @Override
    public void getCaloriesBurned(Date fromDate, Date toDate, OnGetCaloriesBurnedMonthlyListener onGetCaloriesBurnedMonthlyListener) {

    }

    @Override
    public void getCaloriesEarned(Date date, OnGetCaloriesEarnedListener onGetCaloriesEarnedListener) {

    }

    @Override
    public void getCaloriesEarned(Date date, OnGetCaloriesEarnedHourlyListener onGetCaloriesEarnedHourlyListener) {

    }

    @Override
    public void getCaloriesEarned(Date fromDate, Date toDate, OnGetCaloriesEarnedDailyListener onGetCaloriesEarnedDailyListener) {

    }

    @Override
    public void getCaloriesEarned(Date fromDate, Date toDate, OnGetCaloriesEarnedWeeklyListener onGetCaloriesEarnedWeeklyListener) {

    }

    @Override
    public void getCaloriesEarned(Date fromDate, Date toDate, OnGetCaloriesEarnedMonthlyListener onGetCaloriesEarnedMonthlyListener) {

    }

    @Override
    public void getWater(Date date, OnGetWaterListener onGetWaterListener) {

    }

    @Override
    public void getWater(Date date, OnGetWaterHourlyListener onGetWaterHourlyListener) {

    }

    @Override
    public void getWater(Date fromDate, Date toDate, OnGetWaterDailyListener onGetWaterDailyListener) {

    }

    @Override
    public void getWater(Date fromDate, Date toDate, OnGetWaterWeeklyListener onGetWaterWeeklyListener) {

    }

    @Override
    public void getWater(Date fromDate, Date toDate, OnGetWaterMonthlyListener onGetWaterMonthlyListener) {

    }

    @Override
    public void getWeight(OnGetWeightListener onGetWeightListener) {

    }

    @Override
    public void getWeight(Date fromDate, Date toDate, OnGetWeightDailyListener onGetWeightDailyListener) {

    }

    @Override
    public void getWeight(Date fromDate, Date toDate, OnGetWeightWeeklyListener onGetWeightWeeklyListener) {

    }

    @Override
    public void getWeight(Date fromDate, Date toDate, OnGetWeightMonthlyListener onGetWeightMonthlyListener) {

    }

    @Override
    public void getDistance(Date date, OnGetDistanceListener onGetDistanceListener) {

    }

    @Override
    public void getDistance(Date date, OnGetDistanceHourlyListener onGetDistanceHourlyListener) {

    }

    @Override
    public void getDistance(Date fromDate, Date toDate, OnGetDistanceDailyListener onGetDistanceDailyListener) {

    }

    @Override
    public void getDistance(Date fromDate, Date toDate, OnGetDistanceMonthlyListener onGetDistanceMonthlyListener) {

    }

    @Override
    public void getDistance(Date fromDate, Date toDate, OnGetDistanceWeeklyListener onGetDistanceWeeklyListener) {

    }

    // private methods : step count
    private void getStepsCount(final Date date, final OnGetStepsListener onGetStepsListener) {
        // Only the local year, zero-based month and day of month are taken, so any time of day on
        // the same date produces the same whole-day query.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        DataReadRequest queryRequest = queryStepsByDate(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        // execute() uses AsyncTask's default serial executor, so this task waits behind any
        // earlier task that was queued the same way.
        new GetStepsAsyncTask(queryRequest, mClient, onGetStepsListener).execute();
    }
    private void getStepsByHour(final Date date, final OnGetStepsHourlyListener onGetStepsHourlyListener) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        DataReadRequest queryRequest = queryStepsByHour(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        new GetStepsByHourAsyncTask(queryRequest, mClient, onGetStepsHourlyListener).execute();
    }
    private void getStepsByHour(final Date fromDate, final Date toDate, final OnGetStepsHourlyListener onGetStepsHourlyListener) {
        // Each Date is used only for its calendar day in the next step, so the times within
        // fromDate and toDate do not affect the range.
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(fromDate);
        Calendar toCal = Calendar.getInstance();
        toCal.setTime(toDate);

        DataReadRequest queryRequest = queryStepsByHour(fromCal, toCal);

        new GetStepsByHourAsyncTask(queryRequest, mClient, onGetStepsHourlyListener).execute();
    }

    private void getStepsByDay(
            final Date fromDate, final Date toDate,
            final OnGetStepsDailyListener onGetStepsDailyListener) {
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(fromDate);
        Calendar toCal = Calendar.getInstance();
        toCal.setTime(toDate);

        // Passing separate calendar fields lets getTime rebuild each bound at local midnight or at
        // the last millisecond of the day.
        DataReadRequest queryRequest = queryStepsByDay(
                fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DATE),
                toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DATE));

        new GetStepsByDayAsyncTask(queryRequest, mClient, onGetStepsDailyListener).execute();

    }
    private void getStepsByMonth(
            final Date fromDate, final Date toDate,
            final OnGetStepsMonthlyListener onGetStepsMonthlyListener) {
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(fromDate);
        Calendar toCal = Calendar.getInstance();
        toCal.setTime(toDate);

        // The request is the same daily-bucket request that the daily path uses. The grouping into
        // months happens in GetStepsByMonthAsyncTask.
        DataReadRequest queryRequest = queryStepsByMonth(
                fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DATE),
                toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DATE));

        new GetStepsByMonthAsyncTask(queryRequest, mClient, onGetStepsMonthlyListener).execute();
    }
    // private methods : sleep
    private void getSleepCount(final Date date, final OnGetSleepListener onGetSleepListener) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        DataReadRequest queryRequest = querySleepByDate(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        // Only this task uses the thread-pool executor. It can therefore run alongside other tasks
        // instead of queuing behind them on the serial default executor, which matters because its
        // wait can last up to an hour.
        new GetSleepAsyncTask(queryRequest, mClient, onGetSleepListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private void getSleepByHour(final Date date, final OnGetSleepHourlyListener onGetSleepHourlyListener) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        DataReadRequest queryRequest = querySleepByHour(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        new GetSleepByHourAsyncTask(queryRequest, mClient, onGetSleepHourlyListener).execute();
    }
    private void getSleepByDay(
            final Date fromDate, final Date toDate,
            final OnGetSleepDailyListener onGetSleepDailyListener) {
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(fromDate);
        Calendar toCal = Calendar.getInstance();
        toCal.setTime(toDate);

        DataReadRequest queryRequest = querySleepByDay(
                fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DATE),
                toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DATE));

        new GetSleepDailyAsyncTask(queryRequest, mClient, onGetSleepDailyListener).execute();
    }

    // private methods : heart rate
    private void getLatestHeartRate(final OnGetHeartRateListener onGetHeartRateListener) {
        // The request needs no dates, because queryHeartRateByDate takes the current time itself.
        DataReadRequest queryRequest = queryHeartRateByDate();

        new GetHeartRateAsyncTask(queryRequest, mClient, onGetHeartRateListener).execute();
    }

    private void getHeartRateByDay(
            final Date fromDate, final Date toDate,
            final OnGetHeartRateDailyListener onGetHeartRateDailyListener) {
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(fromDate);
        Calendar toCal = Calendar.getInstance();
        toCal.setTime(toDate);

        DataReadRequest queryRequest = queryStepsByDay(
                fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DATE),
                toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DATE));

        new GetHeartRateByDayAsyncTask(queryRequest, mClient, onGetHeartRateDailyListener).execute();
    }

    // private methods
    private void buildGoogleFitClient(ConnectionCallbacks connectionCallback) {
        // Overwrites mClient without disconnecting a previous client, so callers that might hold
        // one tear it down first, while the get* paths build only when the field is null. The
        // client asks for the config, history, sensors and recording APIs and write scopes for
        // activity, body, location and nutrition. Because enableAutoManage ties it to the
        // activity's lifecycle, it starts connecting without an explicit connect call, and the
        // given callback fires once it connects.
        mClient = new GoogleApiClient.Builder(context)
                .addApi(Fitness.CONFIG_API)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.SENSORS_API)
                .addApi(Fitness.RECORDING_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.nutrition.write"))
                .addConnectionCallbacks(connectionCallback)
                .enableAutoManage(context, 0, connectionFailedListener)
                .build();
    }

    /**
     * Turns the suspension cause into a message. Cause 2 gives the network-lost text, cause 1
     * gives the service-disconnected text, and any other value becomes "Unknown Error: " plus the
     * number, so 3 gives "Unknown Error: 3". The message goes to the listener when one is set, and
     * to a snackbar in every case.
     */
    private void connectionSuspended(int i, OnErrorListener onErrorListener) {
        String txt = "Unknown Error: " + i;
        if (i == 2) {
            txt = "Connection lost.  Cause: Network Lost.";
        } else if (i == 1) {
            txt = "Connection lost.  Reason: Service Disconnected";
        }
        if(onErrorListener != null) {
            onErrorListener.onError(txt);
        }
        CommonUtils.showMsgSnackbar(context, txt);
    }

    private void disableGoogleFit(
            final OnDisconnectedListener onDisconnectedListener,
            final OnErrorListener onErrorListener) {
        // Callers reach this only with a non-null client. If that client is not connected, the
        // method returns without calling either listener.
        if(!mClient.isConnected()) {
            return;
        }
        try {
            // The request to stop the step-delta recording is sent first, and its outcome and any
            // exception it throws are both ignored. Only the disableFit result below decides which
            // listener runs.
            Fitness.RecordingApi.unsubscribe(mClient, DataType.TYPE_STEP_COUNT_DELTA)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            status.isSuccess();
                        }
                    });
        } catch(Exception e) {

        }

        Fitness.ConfigApi.disableFit(mClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        // On success only the disconnected listener runs. On failure the status
                        // text goes to the error listener and to a snackbar. mClient is kept in
                        // both cases.
                        if (status.isSuccess()) {
                            if(onDisconnectedListener != null) {
                                onDisconnectedListener.onDisconnected();
                            }
                        } else {
                            String txt = "Google Fit wasn't disabled " + status;
                            if(onErrorListener != null) {
                                onErrorListener.onError(txt);
                            }
                            CommonUtils.showMsgSnackbar(context, txt);
                        }
                    }
                });
    }

    /**
     * Builds a default-locale Calendar for the given year, zero-based month and day. It sets
     * 23:59:59.999 to take the end value, then 00:00:00.000 for the start, and returns one of the
     * two. Each caller calls it twice, once per bound. For example, month 0 and day 31 give the
     * first and last millisecond of January 31 in the device time zone. Calendar's lenient default
     * rolls an out-of-range day into the next month.
     */
    private long getTime(int year, int month, int day, boolean isEnd) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        long endTime = cal.getTimeInMillis();

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long startTime = cal.getTimeInMillis();

        return isEnd ? endTime : startTime;
    }
    /**
     * Asks for step deltas from the derived estimated_steps stream of the Play services package,
     * aggregated and bucketed by activity segment with a minimum segment length of 1 ms, over one
     * whole local day. Several segment buckets can come back, and GetStepsAsyncTask adds them
     * together.
     */
    private DataReadRequest queryStepsByDate(int year, int month, int day) {
        long startTime = getTime(year, month, day, false);
        long endTime = getTime(year, month, day, true);

        DataSource stepSource = new DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build();

        return new DataReadRequest.Builder()
                .aggregate(stepSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByActivitySegment(1, TimeUnit.MILLISECONDS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }
    /**
     * Uses the same step source over one local day, but in one-hour buckets, which gives up to 24
     * buckets. Buckets without points are skipped by the task.
     */
    private DataReadRequest queryStepsByHour(int year, int month, int day) {
        long startTime = getTime(year, month, day, false);
        long endTime = getTime(year, month, day, true);

        DataSource stepSource = new DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build();

        return new DataReadRequest.Builder()
                .aggregate(stepSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.HOURS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Uses hourly buckets from the start of fromCal's day to the end of toCal's day, so two
     * calendar days give up to 48 buckets. Their hour labels repeat 0 to 23 once per day in
     * GetStepsByHourAsyncTask.
     */
    private DataReadRequest queryStepsByHour(Calendar fromCal, Calendar toCal) {
        long startTime = getTime(fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DAY_OF_MONTH), false);
        long endTime = getTime(toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DAY_OF_MONTH), true);

        DataSource stepSource = new DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build();

        return new DataReadRequest.Builder()
                .aggregate(stepSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.HOURS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Uses one-day buckets from local midnight of the first day to the last millisecond of the
     * last day. A three-day span yields up to three buckets.
     */
    private DataReadRequest queryStepsByDay(
            int fromYear, int fromMonth, int fromDay,
            int toYear, int toMonth, int toDay) {
        long startTime = getTime(fromYear, fromMonth, fromDay, false);
        long endTime = getTime(toYear, toMonth, toDay, true);

        DataSource stepSource = new DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build();

        return new DataReadRequest.Builder()
                .aggregate(stepSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Builds the same request as queryStepsByDay. The month totals are produced afterwards from
     * these daily buckets.
     */
    private DataReadRequest queryStepsByMonth(
            int fromYear, int fromMonth, int fromDay,
            int toYear, int toMonth, int toDay) {
        long startTime = getTime(fromYear, fromMonth, fromDay, false);
        long endTime = getTime(toYear, toMonth, toDay, true);

        DataSource stepSource = new DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build();

        return new DataReadRequest.Builder()
                .aggregate(stepSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Reads heart-rate summaries from the derived estimated_heart_rate stream, starting 1 ms after
     * the epoch and ending at the current time. The data is bucketed by activity segment, and
     * setLimit caps the result at 1.
     */
    private DataReadRequest queryHeartRateByDate() {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();

        DataSource heartSource = new DataSource.Builder()
                .setDataType(DataType.TYPE_HEART_RATE_BPM)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_heart_rate")
                .setAppPackageName("com.google.android.gms")
                .build();

        return new DataReadRequest.Builder()
                .aggregate(heartSource, DataType.AGGREGATE_HEART_RATE_SUMMARY)
                .bucketByActivitySegment(1, TimeUnit.MILLISECONDS)
                .setTimeRange(1, now, TimeUnit.MILLISECONDS)
                .setLimit(1)
                .build();
    }

    /**
     * Aggregates activity segments into activity summaries in hourly buckets for one local day.
     * Sleep is not selected here: getTotalSleepOfDataset later keeps only points whose source
     * package name contains "sleep".
     */
    private DataReadRequest querySleepByDate(int year, int month, int day) {
        long startTime = getTime(year, month, day, false);
        long endTime = getTime(year, month, day, true);

        return new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByTime(1, TimeUnit.HOURS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }
    /**
     * Adds up, across all points and their fields, every field whose name contains "duration" on a
     * point whose original source package name contains "sleep". Each raw value is multiplied by
     * 2.778e-7, and the times 10 and divide by 10 cancel, so a value of 3,600,000 yields about
     * 1.0001. Callers treat the sum as hours and multiply by 60 for minutes. An empty dataset
     * returns 0.
     */
    private float getTotalSleepOfDataset(DataSet dataSet) {
        float totalTime = 0.0f;
        DateFormat.getTimeInstance();
        for (DataPoint dp : dataSet.getDataPoints()) {
            for(Field field : dp.getDataType().getFields()) {
                // The package check sits inside the field loop, so it runs once per field. A point
                // whose source has no package name contributes nothing.
                if(dp.getOriginalDataSource().getAppPackageName() != null &&
                        dp.getOriginalDataSource().getAppPackageName().contains("sleep")){
                    if(field.getName().contains("duration")){
                        int duration = dp.getValue(field).asInt();
                        // The product is computed in double and cast to float only afterwards. The
                        // multiplication by 10 and division by 10 therefore leave the value
                        // unchanged apart from rounding.
                        float timeInHour = (float)((duration * 2.778 * 0.0000001 * 10) / 10);
                        totalTime += timeInHour;
                    }
                }
            }
        }

        return totalTime;
    }
    private DataReadRequest querySleepByHour(int year, int month, int day) {
        long startTime = getTime(year, month, day, false);
        long endTime = getTime(year, month, day, true);

        return new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByTime(1, TimeUnit.HOURS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    private DataReadRequest querySleepByDay(
            int fromYear, int fromMonth, int fromDay,
            int toYear, int toMonth, int toDay) {
        long startTime = getTime(fromYear, fromMonth, fromDay, false);
        long endTime = getTime(toYear, toMonth, toDay, true);

        return new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Sums step counts across all returned buckets on a background thread, then passes the total
     * to the listener on the main thread. Like the other tasks it is an inner class, so it can use
     * the outer instance's helpers.
     */
    public class GetStepsAsyncTask extends AsyncTask<Void, Void, Void> {
        String TAG = "GetStepsAsyncTask";
        DataReadRequest readRequest;
        GoogleApiClient mClient = null;
        OnGetStepsListener onGetStepsListener = null;
        int total = 0;
        /**
         * Takes its client at construction, so a later connect or close that replaces mClient does
         * not change the client this task reads with.
         */
        GetStepsAsyncTask(DataReadRequest readRequest, GoogleApiClient mClient, OnGetStepsListener onGetStepsListener) {
            this.readRequest = readRequest;
            this.mClient = mClient;
            this.onGetStepsListener = onGetStepsListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // await blocks this background thread for at most one minute, and the result is read
            // without checking its status.
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    // Only datasets of the aggregate step-delta type count, and only the first
                    // point of each is read. Segment buckets of 1200 and 800 steps, for example,
                    // report 2000.
                    if(dataSet.getDataType().getName().equals(DataType.AGGREGATE_STEP_COUNT_DELTA.getName())) {
                        if(dataSet.getDataPoints().size() > 0) {
                            int steps = dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                            total += steps;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            super.onPostExecute(ignore);

            if(onGetStepsListener != null) {
                onGetStepsListener.onGetSteps(total);
            }
        }
    }
    /**
     * Produces one HourStep for each bucket that has a step point, labelled with the local hour at
     * which the bucket starts. The list stays null until doInBackground runs.
     */
    public class GetStepsByHourAsyncTask extends AsyncTask<Void, Void, Void> {
        String TAG = "GetStepsAsyncTask";
        DataReadRequest readRequest;
        GoogleApiClient mClient = null;
        OnGetStepsHourlyListener onGetStepsHourlyListener = null;
        int total = 0;
        List<DatabaseHelper.HourStep> hourSteps = null;

        GetStepsByHourAsyncTask(DataReadRequest readRequest, GoogleApiClient mClient, OnGetStepsHourlyListener onGetStepsHourlyListener) {
            this.readRequest = readRequest;
            this.mClient = mClient;
            this.onGetStepsHourlyListener = onGetStepsHourlyListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

            hourSteps = new ArrayList<>();
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    if(dataSet.getDataType().getName().equals(DataType.AGGREGATE_STEP_COUNT_DELTA.getName())) {
                        if(dataSet.getDataPoints().size() > 0) {
                            long startTime = bucket.getStartTime(TimeUnit.MILLISECONDS);
                            // Formatting the bucket start with HH and parsing it back gives the
                            // local hour 0 to 23; a bucket starting at 14:00 yields 14. The date
                            // part is dropped, so ranges covering several days repeat the same
                            // hours.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(startTime);
                            int hour = Integer.valueOf(sdf.format(calendar.getTime()));

                            int steps = dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                            hourSteps.add(new DatabaseHelper.HourStep(hour, steps));
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            super.onPostExecute(ignore);

            if(onGetStepsHourlyListener != null) {
                onGetStepsHourlyListener.onGetSteps(hourSteps);
            }
        }
    }
    /**
     * Produces one DayStep per daily bucket that has a step point, dated at the bucket start. Days
     * without points are left out of the list, so its entries need not be consecutive days.
     */
    public class GetStepsByDayAsyncTask extends AsyncTask<Void, Void, Void> {
        String TAG = "GetStepsAsyncTask";
        DataReadRequest readRequest;
        GoogleApiClient mClient = null;
        OnGetStepsDailyListener onGetStepsDailyListener = null;
        int total = 0;
        List<DatabaseHelper.DayStep> daySteps = null;

        GetStepsByDayAsyncTask(DataReadRequest readRequest, GoogleApiClient mClient, OnGetStepsDailyListener onGetStepsDailyListener) {
            this.readRequest = readRequest;
            this.mClient = mClient;
            this.onGetStepsDailyListener = onGetStepsDailyListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

            daySteps = new ArrayList<>();
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    if(dataSet.getDataType().getName().equals(DataType.AGGREGATE_STEP_COUNT_DELTA.getName())) {
                        if(dataSet.getDataPoints().size() > 0) {
                            long startTime = bucket.getStartTime(TimeUnit.MILLISECONDS);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(startTime);

                            int steps = dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                            daySteps.add(new DatabaseHelper.DayStep(calendar.getTime(), steps));
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            super.onPostExecute(ignore);

            if (onGetStepsDailyListener != null) {
                onGetStepsDailyListener.onGetSteps(daySteps);
            }
        }
    }

    /**
     * Folds daily buckets into per-month totals. Each bucket's start is moved to the first of its
     * month, and its steps are added to the matching MonthStep, which is created the first time
     * that month appears. Entries stay in the order their months first occur.
     */
    public class GetStepsByMonthAsyncTask extends AsyncTask<Void, Void, Void> {
        String TAG = "GetStepsAsyncTask";
        DataReadRequest readRequest;
        GoogleApiClient mClient = null;
        OnGetStepsMonthlyListener onGetStepsMonthlyListener = null;
        int total = 0;
        List<DatabaseHelper.MonthStep> monthSteps = null;

        GetStepsByMonthAsyncTask(DataReadRequest readRequest, GoogleApiClient mClient, OnGetStepsMonthlyListener onGetStepsMonthlyListener) {
            this.readRequest = readRequest;
            this.mClient = mClient;
            this.onGetStepsMonthlyListener = onGetStepsMonthlyListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

            monthSteps = new ArrayList<>();
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    if(dataSet.getDataType().getName().equals(DataType.AGGREGATE_STEP_COUNT_DELTA.getName())) {
                        if(dataSet.getDataPoints().size() > 0) {
                            long startTime = bucket.getStartTime(TimeUnit.MILLISECONDS);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(startTime);
                            // getMonthStep compares only the year and month of this calendar. The
                            // other fields set here shape the date stored in a newly created
                            // entry.
                            calendar.set(Calendar.DATE, 1);
                            calendar.set(Calendar.HOUR, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);

                            int steps = dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                            DatabaseHelper.MonthStep monthStep = getMonthStep(monthSteps, calendar);
                            monthStep.Step += steps;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * A linear search matching both year and month, so the same month in different years stays
         * separate. A new entry stores Month as a 1-based value, so Calendar.MONTH 0 becomes 1.
         * Its Step total is then raised by the caller.
         */
        private DatabaseHelper.MonthStep getMonthStep(List<DatabaseHelper.MonthStep> monthSteps, Calendar calendar) {
            for(DatabaseHelper.MonthStep monthStep : monthSteps) {
                Calendar stepCal = Calendar.getInstance();
                stepCal.setTime(monthStep.Date);
                if (stepCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && stepCal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                    return monthStep;
                }
            }
            DatabaseHelper.MonthStep monthStep = new DatabaseHelper.MonthStep(calendar.getTime());
            monthStep.Month = calendar.get(Calendar.MONTH) + 1;
            monthSteps.add(monthStep);
            return monthStep;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            super.onPostExecute(ignore);

            if (onGetStepsMonthlyListener != null) {
                onGetStepsMonthlyListener.onGetSteps(monthSteps);
            }
        }
    }

    /**
     * Adds up sleep hours from the buckets, or from the top-level datasets when the result has no
     * buckets. Only one of the two sources is ever read.
     */
    public class GetSleepAsyncTask extends AsyncTask<Void, Void, Void> {
        String TAG = "GetStepsAsyncTask";
        DataReadRequest readRequest;
        GoogleApiClient mClient = null;
        OnGetSleepListener onGetSleepListener = null;
        float totalSleepHours = 0.0f;

        GetSleepAsyncTask(DataReadRequest readRequest, GoogleApiClient mClient, OnGetSleepListener onGetSleepListener) {
            this.readRequest = readRequest;
            this.mClient = mClient;
            this.onGetSleepListener = onGetSleepListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This read may block for up to one hour, compared with the one-minute wait of the
            // other tasks.
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.HOURS);

            if (dataReadResult.getBuckets().size() > 0) {
                Iterator<Bucket> iterator = dataReadResult.getBuckets().iterator();
                while (iterator.hasNext()) {
                    List<DataSet> dataSets = iterator.next().getDataSets();
                    for (DataSet dataSet : dataSets) {
                        float sleepHours = getTotalSleepOfDataset(dataSet);
                        totalSleepHours += sleepHours;
                    }
                }
            } else if(dataReadResult.getDataSets().size() > 0) {
                for (DataSet dataSet : dataReadResult.getDataSets()) {
                    float sleepHours = getTotalSleepOfDataset(dataSet);
                    totalSleepHours += sleepHours;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            super.onPostExecute(ignore);

            if(onGetSleepListener != null) {
                // The hours become whole minutes by truncation: 7.51 hours gives 450.6, reported
                // as 450.
                onGetSleepListener.onGetSleep((long)(totalSleepHours * 60));
            }
        }
    }

    /**
     * Builds one HourSleep per bucket, or one per top-level dataset when there are no buckets. The
     * list handed to the listener can be empty but is never null.
     */
    public class GetSleepByHourAsyncTask extends AsyncTask<Void, Void, Void> {
        String TAG = "GetSleepByHourAsyncTask";
        DataReadRequest readRequest;
        GoogleApiClient mClient = null;
        OnGetSleepHourlyListener onGetSleepHourlyListener = null;
        List<DatabaseHelper.HourSleep> hourSleepList = new ArrayList<>();

        GetSleepByHourAsyncTask(DataReadRequest readRequest, GoogleApiClient mClient, OnGetSleepHourlyListener onGetSleepHourlyListener) {
            this.readRequest = readRequest;
            this.mClient = mClient;
            this.onGetSleepHourlyListener = onGetSleepHourlyListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

            if (dataReadResult.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResult.getBuckets()) {
                    List<DataSet> dataSets = bucket.getDataSets();
                    // one entry per bucket, summing the sleep minutes of all its data sets
                    int minutes = 0;
                    Calendar calendar = Calendar.getInstance();
                    for (DataSet dataSet : dataSets) {
                        // The calendar is set to the bucket start only inside this loop. A bucket
                        // with no datasets is therefore stamped with the current time and hour and
                        // 0 minutes.
                        calendar.setTimeInMillis(bucket.getStartTime(TimeUnit.MILLISECONDS));
                        // Each dataset's hours become truncated minutes before they are added, so
                        // 0.25 hours adds 15.
                        minutes += (int)(getTotalSleepOfDataset(dataSet) * 60);
                    }
                    hourSleepList.add(new DatabaseHelper.HourSleep(calendar.getTime(), calendar.get(Calendar.HOUR_OF_DAY), minutes));
                }
            } else if(dataReadResult.getDataSets().size() > 0) {
                for (DataSet dataSet : dataReadResult.getDataSets()) {
                    Calendar calendar = Calendar.getInstance();
                    long minutes = (int)(getTotalSleepOfDataset(dataSet) * 60);
                    // Without buckets there is no bucket time, so the entry uses the current time.
                    // The minutes are split with Sleep.getHours and Sleep.getMinutes instead of
                    // being passed as hour of day and raw minutes.
                    hourSleepList.add(new DatabaseHelper.HourSleep(calendar.getTime(), Sleep.getHours(minutes), Sleep.getMinutes(minutes)));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            super.onPostExecute(ignore);

            if(onGetSleepHourlyListener != null) {
                onGetSleepHourlyListener.onGetSleep(hourSleepList);
            }
        }
    }
    /**
     * Builds one DaySleep in minutes per returned bucket, or one per top-level dataset when there
     * are no buckets. The list is never null.
     */
    public class GetSleepDailyAsyncTask extends AsyncTask<Void, Void, Void> {
        String TAG = "GetSleepDailyAsyncTask";
        DataReadRequest readRequest;
        GoogleApiClient mClient = null;
        OnGetSleepDailyListener onGetSleepDailyListener = null;
        List<DatabaseHelper.DaySleep> daySleepList = new ArrayList<>();

        GetSleepDailyAsyncTask(DataReadRequest readRequest, GoogleApiClient mClient, OnGetSleepDailyListener onGetSleepDailyListener) {
            this.readRequest = readRequest;
            this.mClient = mClient;
            this.onGetSleepDailyListener = onGetSleepDailyListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

            if (dataReadResult.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResult.getBuckets()) {
                    List<DataSet> dataSets = bucket.getDataSets();
                    // one entry per bucket, summing the sleep minutes of all its data sets
                    int duration = 0;
                    Calendar calendar = Calendar.getInstance();
                    for (DataSet dataSet : dataSets) {
                        // As in the hourly task, a bucket without datasets is dated at the current
                        // time with duration 0.
                        calendar.setTimeInMillis(bucket.getStartTime(TimeUnit.MILLISECONDS));
                        duration += (int)(getTotalSleepOfDataset(dataSet) * 60);
                    }
                    daySleepList.add(new DatabaseHelper.DaySleep(calendar.getTime(), duration));
                }
            } else if(dataReadResult.getDataSets().size() > 0) {
                for (DataSet dataSet : dataReadResult.getDataSets()) {
                    Calendar calendar = Calendar.getInstance();
                    // The fallback has no bucket time, so each entry is dated at the moment it is
                    // created.
                    int duration = (int)(getTotalSleepOfDataset(dataSet) * 60);
                    daySleepList.add(new DatabaseHelper.DaySleep(calendar.getTime(), duration));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            super.onPostExecute(ignore);

            if(onGetSleepDailyListener != null) {
                onGetSleepDailyListener.onGetSleep(daySleepList);
            }
        }
    }
    /**
     * Reports a heart rate taken from the datasets of the heart-rate summary aggregate type, using
     * the average bpm. It starts at 0, so no match reports 0.
     */
    public class GetHeartRateAsyncTask extends AsyncTask<Void, Void, Void> {
        String TAG = "GetHeartRateAsyncTask";
        DataReadRequest readRequest;
        GoogleApiClient mClient = null;
        OnGetHeartRateListener onGetHeartRateListener = null;
        /**
         * Each matching dataset adds its value here, so two matching buckets would report the sum
         * of their averages.
         */
        int latestHeartRate = 0;
        GetHeartRateAsyncTask(DataReadRequest readRequest, GoogleApiClient mClient, OnGetHeartRateListener onGetHeartRateListener) {
            this.readRequest = readRequest;
            this.mClient = mClient;
            this.onGetHeartRateListener = onGetHeartRateListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    if(dataSet.getDataType().getName().equals(DataType.AGGREGATE_HEART_RATE_SUMMARY.getName())) {
                        if(dataSet.getDataPoints().size() > 0) {
                            // The last point of a matching dataset is taken as the latest reading,
                            // and its average bpm is added to the result.
                            int bpm = (int) dataSet.getDataPoints().get(dataSet.getDataPoints().size() - 1).getValue(Field.FIELD_AVERAGE).asFloat();
                            // The float average was truncated toward zero before this addition, so
                            // 72.8 counts as 72.
                            latestHeartRate += bpm;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            super.onPostExecute(ignore);

            if(onGetHeartRateListener != null) {
                onGetHeartRateListener.onGetHeartRate(latestHeartRate);
            }
        }
    }

    public class GetHeartRateByDayAsyncTask extends AsyncTask<Void, Void, Void> {
        String TAG = "GetHeatrRateAsyncTask";
        DataReadRequest readRequest;
        GoogleApiClient mClient = null;
        OnGetHeartRateDailyListener onGetHeartRateDailyListener = null;
        /**
         * Created in doInBackground. The listener receives null only if the background step never
         * ran.
         */
        List<DatabaseHelper.DayHeartRate> dayHeartRates = null;

        GetHeartRateByDayAsyncTask(DataReadRequest readRequest, GoogleApiClient mClient, OnGetHeartRateDailyListener onGetHeartRateDailyListener) {
            this.readRequest = readRequest;
            this.mClient = mClient;
            this.onGetHeartRateDailyListener = onGetHeartRateDailyListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

            dayHeartRates = new ArrayList<>();
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    if(dataSet.getDataType().getName().equals(DataType.AGGREGATE_STEP_COUNT_DELTA.getName())) {
                        if(dataSet.getDataPoints().size() > 0) {
                            long startTime = bucket.getStartTime(TimeUnit.MILLISECONDS);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(startTime);

                            int bpm = dataSet.getDataPoints().get(0).getValue(Field.FIELD_BPM).asInt();
                            dayHeartRates.add(new DatabaseHelper.DayHeartRate(calendar.getTime(), bpm));
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void ignore) {
            super.onPostExecute(ignore);

            if(onGetHeartRateDailyListener != null) {
                onGetHeartRateDailyListener.onGetHeartRate(dayHeartRates);
            }
        }
    }
}
