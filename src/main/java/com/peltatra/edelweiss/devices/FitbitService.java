/*
 * Reads steps, sleep, burned calories, distance and resting heart rate from the web API through
 * ActivityService and ActivityTimeService. It turns each result into the plain numbers or
 * DatabaseHelper day records that the IHealthService listeners take. connect keeps its listeners
 * in fields because a sign-in it starts ends later in onLoggedIn or onLoginFailed. Each read
 * builds a loader and passes it to load with a callback that converts the resource; load tracks
 * the loader in runningLoaders until it completes, and close resets whatever is still tracked.
 * Building a loader without a usable token throws, which cannotRead logs instead of calling the
 * listener. Days in results go through parseDay, and entries whose day cannot be parsed are
 * dropped.
 */
package com.peltatra.edelweiss.devices;

import android.app.Activity;
import android.content.Loader;
import android.util.Log;

import com.beltafen.api.exceptions.MissingScopesException;
import com.beltafen.api.exceptions.TokenExpiredException;
import com.beltafen.api.loaders.ResourceLoaderResult;
import com.beltafen.api.models.DailyActivitySummary;
import com.beltafen.api.models.FitBitHeartRate;
import com.beltafen.api.models.FitBitSleep;
import com.beltafen.api.models.StepLogs;
import com.beltafen.api.services.ActivityService;
import com.beltafen.api.services.ActivityTimeService;
import com.beltafen.authentication.AuthenticationHandler;
import com.beltafen.authentication.AuthenticationManager;
import com.beltafen.authentication.Scope;
import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.DatabaseHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Health-data service backed by the Fitbit web API. connect() signs the user in through
 * AuthenticationManager; the sign-in result reaches this service through the activity's
 * onActivityResult (see DeviceSettingsActivity). Every read runs as a loader from
 * ActivityService / ActivityTimeService and reports to its listener on the main thread. Reads that
 * the web API cannot answer (hourly, weekly and monthly series, water, weight, calories earned)
 * report nothing, as GoogleFitService does for the ones it cannot answer.
 */
public class FitbitService implements IHealthService, AuthenticationHandler {

    private static final String TAG = "Fitbit";

    /**
     * Everything this service reads: steps, distance and calories need activity.
     */
    private static final Scope[] REQUIRED_SCOPES = new Scope[]{Scope.activity, Scope.sleep, Scope.heartrate};

    /**
     * Parses the yyyy-MM-dd days in results to midnight in the device's default time zone, and
     * Locale.US keeps parsing independent of the device language. SimpleDateFormat holds parse
     * state, and this instance is only reached from parseDay inside load callbacks.
     */
    private final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * The screen the service was asked for by; named in the log when a read cannot run.
     */
    private final Class<? extends Activity> activityClass;
    /**
     * Starts the sign-in for result and owns the loaders, so this service must not outlive it.
     */
    private final CommonActivity commonActivity;

    /**
     * Set by connect and read later by onLoggedIn and onLoginFailed; null until the first connect.
     */
    private OnConnectedListener onConnectedListener = null;
    private OnErrorListener onErrorListener = null;

    /**
     * Loaders started and not yet finished; close() resets them so none reports afterwards.
     */
    private final List<Loader<?>> runningLoaders = new ArrayList<>();
    /**
     * Gives a distinct id to each registerListener call, counting up from 0 for the life of the
     * service.
     */
    private int nextLoaderId = 0;

    /**
     * commonActivity serves as the context for sign-in, token checks and every loader.
     */
    public FitbitService(Class<? extends Activity> activityClass, CommonActivity commonActivity) {
        this.activityClass = activityClass;
        this.commonActivity = commonActivity;
    }

    /**
     * Connected at once when a valid token with every scope is stored. Otherwise the sign-in
     * screen opens and the listeners are told from onLoggedIn / onLoginFailed.
     */
    @Override
    public void connect(OnConnectedListener connectedListener, OnErrorListener errorListener) {
        // Stored before the token check so that a sign-in started below can still reach the
        // caller.
        this.onConnectedListener = connectedListener;
        this.onErrorListener = errorListener;

        // A stored sign-in lacking any of the three scopes counts as not connected, so the sign-in
        // runs again to ask for them.
        if (hasAllScopes()) {
            if (connectedListener != null) {
                connectedListener.onConnected();
            }
        } else {
            // Opens the sign-in screen and returns at once; neither listener is called here.
            AuthenticationManager.login(commonActivity, REQUIRED_SCOPES);
        }
    }

    @Override
    public void onLoggedIn() {
        // Relays a successful sign-in to the listener connect stored; nothing happens if connect
        // has not been called.
        if (onConnectedListener != null) {
            onConnectedListener.onConnected();
        }
    }

    @Override
    public void onLoginFailed(String errorMessage) {
        // The error text from the sign-in goes unchanged to the stored error listener.
        if (onErrorListener != null) {
            onErrorListener.onError(errorMessage);
        }
    }

    /**
     * Forgets the stored token; reads fail until the next sign-in.
     */
    @Override
    public void disconnect(OnDisconnectedListener disconnectedListener, OnErrorListener errorListener) {
        // Resets running loaders first, so reads begun under the old token are stopped before
        // sign-out.
        close();
        AuthenticationManager.logout(commonActivity);
        if (disconnectedListener != null) {
            // Reported right after logout returns.
            disconnectedListener.onDisconnected();
        }
    }

    @Override
    public void close() {
        for (Loader<?> loader : runningLoaders) {
            loader.reset();
        }
        // Cleared after the loop rather than inside it, since removing from an ArrayList during a
        // for-each would throw ConcurrentModificationException.
        runningLoaders.clear();
    }

    @Override
    public boolean isConnected() {
        // Checks the sign-in only, not the scopes, so this can be true while connect would still
        // start a sign-in.
        return AuthenticationManager.isLoggedIn(commonActivity);
    }

    private boolean hasAllScopes() {
        // Not being signed in means there is no token to inspect, so the scope loop is skipped.
        if (!AuthenticationManager.isLoggedIn(commonActivity)) {
            return false;
        }
        for (Scope scope : REQUIRED_SCOPES) {
            // Every one of the three scopes must appear in the token; the first missing one ends
            // the check with false.
            if (!AuthenticationManager.getCurrentAccessToken(commonActivity).getScopes().contains(scope)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void getSteps(Date date, final OnGetStepsListener stepsListener) {
        try {
            // Building the loader is where MissingScopesException or TokenExpiredException is
            // thrown. In that case no load starts and the listener is never called.
            load(ActivityService.getDailyActivitySummaryLoader(commonActivity, date), new OnResourceLoaded<DailyActivitySummary>() {
                @Override
                public void onLoaded(DailyActivitySummary resource) {
                    if (stepsListener != null) {
                        // A result without a summary counts as 0 steps.
                        stepsListener.onGetSteps(resource.getSummary() == null ? 0 : resource.getSummary().getSteps());
                    }
                }
            });
        } catch (MissingScopesException | TokenExpiredException e) {
            cannotRead(e);
        }
    }

    @Override
    public void getSteps(Date date, OnGetStepsHourlyListener stepsListener) {

    }

    @Override
    public void getSteps(Date startDate, Date endDate, final OnGetStepsDailyListener stepsListener) {
        try {
            load(ActivityTimeService.getDailyActivityTimeLoader(commonActivity, startDate, endDate), new OnResourceLoaded<StepLogs>() {
                @Override
                public void onLoaded(StepLogs resource) {
                    // Built in the order the API returns the logs; unlike sleep, days are neither
                    // merged nor sorted here.
                    List<DatabaseHelper.DayStep> daySteps = new ArrayList<>();
                    if (resource.getSteps() != null) {
                        for (StepLogs.StepLog stepLog : resource.getSteps()) {
                            // Logs whose day fails to parse are left out, so the list can have
                            // fewer entries than the API returned.
                            Date day = parseDay(stepLog.getDateTime());
                            if (day != null) {
                                daySteps.add(new DatabaseHelper.DayStep(day, stepLog.getValue()));
                            }
                        }
                    }
                    if (stepsListener != null) {
                        stepsListener.onGetSteps(daySteps);
                    }
                }
            });
        } catch (MissingScopesException | TokenExpiredException e) {
            cannotRead(e);
        }
    }

    @Override
    public void getSteps(Date startDate, Date endDate, OnGetStepsHourlyListener stepsListener) {

    }

    @Override
    public void getSteps(Date startDate, Date endDate, OnGetStepsWeeklyListener stepsListener) {

    }

    @Override
    public void getSteps(Date startDate, Date endDate, OnGetStepsMonthlyListener stepsListener) {

    }

    @Override
    public void getSleep(Date date, final OnGetSleepListener sleepListener) {
        try {
            load(ActivityService.getSleepSummaryLoader(commonActivity, date), new OnResourceLoaded<FitBitSleep>() {
                @Override
                public void onLoaded(FitBitSleep resource) {
                    if (sleepListener != null) {
                        // Total minutes asleep from the day's summary, or 0 when there is no
                        // summary.
                        sleepListener.onGetSleep(resource.getSummary() == null ? 0 : resource.getSummary().getTotalMinutesAsleep());
                    }
                }
            });
        } catch (MissingScopesException | TokenExpiredException e) {
            cannotRead(e);
        }
    }

    @Override
    public void getSleep(Date date, OnGetSleepHourlyListener sleepListener) {

    }

    /**
     * One entry per day that has sleep, in date order; several logs of one day are added up.
     */
    @Override
    public void getSleep(Date startDate, Date endDate, final OnGetSleepDailyListener sleepListener) {
        try {
            load(ActivityTimeService.getDailySleepTimeLoader(commonActivity, startDate, endDate), new OnResourceLoaded<FitBitSleep>() {
                @Override
                public void onLoaded(FitBitSleep resource) {
                    // TreeMap keeps the days in ascending date order and merges logs of one day:
                    // logs of 300 and 45 minutes on the same day give one entry of 345.
                    Map<Date, Integer> minutesByDay = new TreeMap<>();
                    if (resource.getSleep() != null) {
                        for (FitBitSleep.SleepLog sleepLog : resource.getSleep()) {
                            Date day = parseDay(sleepLog.getDateOfSleep());
                            if (day != null) {
                                Integer minutes = minutesByDay.get(day);
                                minutesByDay.put(day, (minutes == null ? 0 : minutes) + sleepLog.getMinutesAsleep());
                            }
                        }
                    }
                    // The sorted map is copied out as DaySleep records, so the list is in
                    // ascending date order.
                    List<DatabaseHelper.DaySleep> daySleepList = new ArrayList<>();
                    for (Map.Entry<Date, Integer> entry : minutesByDay.entrySet()) {
                        daySleepList.add(new DatabaseHelper.DaySleep(entry.getKey(), entry.getValue()));
                    }
                    if (sleepListener != null) {
                        sleepListener.onGetSleep(daySleepList);
                    }
                }
            });
        } catch (MissingScopesException | TokenExpiredException e) {
            cannotRead(e);
        }
    }

    @Override
    public void getSleep(Date startDate, Date endDate, OnGetSleepWeeklyListener sleepListener) {

    }

    @Override
    public void getSleep(Date startDate, Date endDate, OnGetSleepMonthlyListener sleepListener) {

    }

    @Override
    public void getCaloriesEarned(Date date, OnGetCaloriesEarnedListener caloriesListener) {

    }

    @Override
    public void getCaloriesEarned(Date date, OnGetCaloriesEarnedHourlyListener caloriesListener) {

    }

    @Override
    public void getCaloriesEarned(Date startDate, Date endDate, OnGetCaloriesEarnedDailyListener caloriesListener) {

    }

    @Override
    public void getCaloriesEarned(Date startDate, Date endDate, OnGetCaloriesEarnedWeeklyListener caloriesListener) {

    }

    @Override
    public void getCaloriesEarned(Date startDate, Date endDate, OnGetCaloriesEarnedMonthlyListener caloriesListener) {

    }

    @Override
    public void getCaloriesBurned(Date date, final OnGetCaloriesBurnedListener caloriesListener) {
        try {
            load(ActivityService.getDailyActivitySummaryLoader(commonActivity, date), new OnResourceLoaded<DailyActivitySummary>() {
                @Override
                public void onLoaded(DailyActivitySummary resource) {
                    if (caloriesListener != null) {
                        // Burned calories come from the same kind of daily summary as steps, read
                        // in a separate load; the value is 0 without a summary.
                        caloriesListener.onGetCaloriesBurned(resource.getSummary() == null ? 0 : resource.getSummary().getCaloriesOut());
                    }
                }
            });
        } catch (MissingScopesException | TokenExpiredException e) {
            cannotRead(e);
        }
    }

    @Override
    public void getCaloriesBurned(Date date, OnGetCaloriesBurnedHourlyListener caloriesListener) {

    }

    @Override
    public void getCaloriesBurned(Date startDate, Date endDate, OnGetCaloriesBurnedDailyListener caloriesListener) {

    }

    @Override
    public void getCaloriesBurned(Date startDate, Date endDate, OnGetCaloriesBurnedWeeklyListener caloriesListener) {

    }

    @Override
    public void getCaloriesBurned(Date startDate, Date endDate, OnGetCaloriesBurnedMonthlyListener caloriesListener) {

    }

    /**
     * The day's "total" distance; the web API gives kilometres.
     */
    @Override
    public void getDistance(Date date, final OnGetDistanceListener distanceListener) {
        try {
            load(ActivityService.getDailyActivitySummaryLoader(commonActivity, date), new OnResourceLoaded<DailyActivitySummary>() {
                @Override
                public void onLoaded(DailyActivitySummary resource) {
                    // Stays 0 when the summary has no distances or no "total" entry; if several
                    // "total" entries appear, the last one wins.
                    double distanceInMeters = 0;
                    if (resource.getSummary() != null && resource.getSummary().getDistances() != null) {
                        for (DailyActivitySummary.Distance distance : resource.getSummary().getDistances()) {
                            if ("total".equals(distance.getActivity())) {
                                // Kilometres to metres: 5.2 becomes 5200.0.
                                distanceInMeters = distance.getDistance() * 1000;
                            }
                        }
                    }
                    if (distanceListener != null) {
                        distanceListener.onGetDistance(distanceInMeters);
                    }
                }
            });
        } catch (MissingScopesException | TokenExpiredException e) {
            cannotRead(e);
        }
    }

    @Override
    public void getDistance(Date date, OnGetDistanceHourlyListener distanceListener) {

    }

    @Override
    public void getDistance(Date startDate, Date endDate, OnGetDistanceDailyListener distanceListener) {

    }

    @Override
    public void getDistance(Date startDate, Date endDate, OnGetDistanceWeeklyListener distanceListener) {

    }

    @Override
    public void getDistance(Date startDate, Date endDate, OnGetDistanceMonthlyListener distanceListener) {

    }

    @Override
    public void getWater(Date startDate, Date endDate, OnGetWaterMonthlyListener waterListener) {

    }

    @Override
    public void getWater(Date startDate, Date endDate, OnGetWaterWeeklyListener waterListener) {

    }

    @Override
    public void getWater(Date startDate, Date endDate, OnGetWaterDailyListener waterListener) {

    }

    @Override
    public void getWater(Date date, OnGetWaterListener waterListener) {

    }

    @Override
    public void getWater(Date date, OnGetWaterHourlyListener waterListener) {

    }

    @Override
    public void getWeight(OnGetWeightListener weightListener) {

    }

    @Override
    public void getWeight(Date startDate, Date endDate, OnGetWeightDailyListener weightListener) {

    }

    @Override
    public void getWeight(Date startDate, Date endDate, OnGetWeightMonthlyListener weightListener) {

    }

    @Override
    public void getWeight(Date startDate, Date endDate, OnGetWeightWeeklyListener weightListener) {

    }

    /**
     * Today's resting heart rate; 0 when the day has none.
     */
    @Override
    public void getHeartRate(final OnGetHeartRateListener heartRateListener) {
        try {
            // Today by the device clock.
            load(ActivityService.getHeartRateSummaryLoader(commonActivity, new Date()), new OnResourceLoaded<FitBitHeartRate>() {
                @Override
                public void onLoaded(FitBitHeartRate resource) {
                    int restingHeartRate = 0;
                    // Only the first day of the result is used; a missing day list, an empty list
                    // or a day without a value leaves the rate at 0.
                    if (resource.getDays() != null && !resource.getDays().isEmpty() && resource.getDays().get(0).getValue() != null) {
                        restingHeartRate = resource.getDays().get(0).getValue().getRestingHeartRate();
                    }
                    if (heartRateListener != null) {
                        heartRateListener.onGetHeartRate(restingHeartRate);
                    }
                }
            });
        } catch (MissingScopesException | TokenExpiredException e) {
            cannotRead(e);
        }
    }

    /**
     * The resting heart rate of each day in the range that has one.
     */
    @Override
    public void getHeartRate(Date startDate, Date endDate, final OnGetHeartRateDailyListener heartRateListener) {
        try {
            load(ActivityTimeService.getDailyHeartRateTimeLoader(commonActivity, startDate, endDate), new OnResourceLoaded<FitBitHeartRate>() {
                @Override
                public void onLoaded(FitBitHeartRate resource) {
                    // Kept in the order the API returns the days.
                    List<DatabaseHelper.DayHeartRate> dayHeartRates = new ArrayList<>();
                    if (resource.getDays() != null) {
                        for (FitBitHeartRate.HeartRateDay heartRateDay : resource.getDays()) {
                            Date day = parseDay(heartRateDay.getDateTime());
                            // Days with no value, an unparseable date or a resting rate of 0 or
                            // less are dropped, so a day without a measured rate never reaches the
                            // list as 0.
                            if (day != null && heartRateDay.getValue() != null && heartRateDay.getValue().getRestingHeartRate() > 0) {
                                dayHeartRates.add(new DatabaseHelper.DayHeartRate(day, heartRateDay.getValue().getRestingHeartRate()));
                            }
                        }
                    }
                    if (heartRateListener != null) {
                        heartRateListener.onGetHeartRate(dayHeartRates);
                    }
                }
            });
        } catch (MissingScopesException | TokenExpiredException e) {
            cannotRead(e);
        }
    }

    /**
     * Receives the unwrapped resource of a successful load; load calls it at most once per loader,
     * since its listener unregisters on the first completion.
     */
    private interface OnResourceLoaded<T> {
        void onLoaded(T resource);
    }

    /**
     * Starts the loader and hands a successful result on. A failed load (service unreachable,
     * token refused) reports nothing to the listener and is only logged.
     */
    private <T> void load(Loader<ResourceLoaderResult<T>> loader, final OnResourceLoaded<T> onResourceLoaded) {
        // Tracked before loading starts, so close can reset a loader that is still in flight.
        runningLoaders.add(loader);
        loader.registerListener(nextLoaderId++, new Loader.OnLoadCompleteListener<ResourceLoaderResult<T>>() {
            @Override
            public void onLoadComplete(Loader<ResourceLoaderResult<T>> completedLoader, ResourceLoaderResult<T> result) {
                // Detaching and resetting here releases the loader after its one result, and
                // removing it keeps close from resetting it again.
                completedLoader.unregisterListener(this);
                completedLoader.reset();
                runningLoaders.remove(completedLoader);
                // A null or unsuccessful result is only logged, so the read's listener never hears
                // back.
                if (result != null && result.isSuccessful()) {
                    onResourceLoaded.onLoaded(result.getResult());
                } else {
                    Log.w(TAG, "Read failed: " + (result == null ? "no result" : result.getErrorMessage()));
                }
            }
        });
        // Started only after the listener is registered, so the completion is not missed.
        loader.startLoading();
    }

    /**
     * Reads need a sign-in with every scope; without one they report nothing.
     */
    private void cannotRead(Exception e) {
        // Logs the exception message; the read's listener gets no call.
        Log.w(TAG, "Read for " + activityClass.getSimpleName() + " skipped: " + e.getMessage());
    }

    private Date parseDay(String day) {
        try {
            // A null day, or one not in yyyy-MM-dd form, gives null, which every caller checks and
            // skips.
            return day == null ? null : dayFormat.parse(day);
        } catch (ParseException e) {
            return null;
        }
    }
}
