/*
 * Builds Android Loaders that each fetch step, sleep or heart-rate data over a range of days from
 * a web API. Each method turns a start Date and an end Date into yyyy-MM-dd strings with one
 * shared formatter. It passes them in that order, with the calling Activity and one required
 * scope, to a static factory tied to a URL template with two placeholders. The factory's declared
 * scope and token exceptions propagate to the caller, and the class holds no instance state.
 */
package com.beltafen.api.services;

import android.app.Activity;
import android.content.Loader;

import com.beltafen.api.exceptions.MissingScopesException;
import com.beltafen.api.exceptions.TokenExpiredException;
import com.beltafen.api.loaders.ResourceLoaderFactory;
import com.beltafen.api.loaders.ResourceLoaderResult;
import com.beltafen.api.models.FitBitHeartRate;
import com.beltafen.api.models.FitBitSleep;
import com.beltafen.api.models.StepLogs;
import com.beltafen.authentication.Scope;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityTimeService {


    /**
     * The first %s takes the start date and the second the end date, so each method must pass its
     * arguments start first.
     */
    private static final String ACTIVITIES_TIME_URL = "https://api.beltafen.com/1/user/-/activities/steps/date/%s/%s.json";
    private static final ResourceLoaderFactory<StepLogs> USER_ACTIVITIES_TIME_LOADER_FACTORY = new ResourceLoaderFactory<>(
            ACTIVITIES_TIME_URL, StepLogs.class);
    /**
     * This is a separate instance from the one in ActivityService, but it has the same pattern and
     * locale, so both classes produce identical day strings for the same Date and time zone.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private static final String SLEEP_TIME_URL = "https://api.beltafen.com/1.2/user/-/sleep/date/%s/%s.json";
    private static final ResourceLoaderFactory<FitBitSleep> SLEEP_TIME_LOADER_FACTORY = new ResourceLoaderFactory<>(
            SLEEP_TIME_URL, FitBitSleep.class);

    private static final String HEART_RATE_TIME_URL = "https://api.beltafen.com/1/user/-/activities/heart/date/%s/%s.json";
    private static final ResourceLoaderFactory<FitBitHeartRate> HEART_RATE_TIME_LOADER_FACTORY = new ResourceLoaderFactory<>(
            HEART_RATE_TIME_URL, FitBitHeartRate.class);

    public static Loader<ResourceLoaderResult<StepLogs>> getDailyActivityTimeLoader(Activity activity, Date startDate,Date endDate) throws MissingScopesException, TokenExpiredException {
        // The start and end dates are formatted independently and are not compared with each
        // other, so an end date before the start date is passed to the API as given.
        return USER_ACTIVITIES_TIME_LOADER_FACTORY.newResourceLoader(activity, new Scope[]{Scope.activity}, dateFormat.format(startDate),dateFormat.format(endDate));
    }

    public static Loader<ResourceLoaderResult<FitBitSleep>> getDailySleepTimeLoader(Activity activity, Date startDate,Date endDate) throws MissingScopesException, TokenExpiredException {
        // Requests only the sleep scope, and it reuses the same sleep result type as the
        // single-day sleep loader.
        return SLEEP_TIME_LOADER_FACTORY.newResourceLoader(activity, new Scope[]{Scope.sleep}, dateFormat.format(startDate),dateFormat.format(endDate));
    }

    public static Loader<ResourceLoaderResult<FitBitHeartRate>> getDailyHeartRateTimeLoader(Activity activity, Date startDate,Date endDate) throws MissingScopesException, TokenExpiredException {
        // Requests only the heartrate scope, and both date strings fill HEART_RATE_TIME_URL in
        // order.
        return HEART_RATE_TIME_LOADER_FACTORY.newResourceLoader(activity, new Scope[]{Scope.heartrate}, dateFormat.format(startDate),dateFormat.format(endDate));
    }
}
