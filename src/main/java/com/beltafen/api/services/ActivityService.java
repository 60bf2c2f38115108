/*
 * Builds Android Loaders that each fetch one day of activity, sleep or heart-rate data from a web
 * API. Each public method formats the given Date with one shared yyyy-MM-dd formatter and hands
 * the string, the calling Activity and a single required scope to a static factory bound to a URL
 * template and a result class. All state is static and shared across calls, and any
 * MissingScopesException or TokenExpiredException from the factory reaches the caller unchanged.
 */
package com.beltafen.api.services;

import android.app.Activity;
import android.content.Loader;

import com.beltafen.api.exceptions.MissingScopesException;
import com.beltafen.api.exceptions.TokenExpiredException;
import com.beltafen.api.loaders.ResourceLoaderFactory;
import com.beltafen.api.loaders.ResourceLoaderResult;
import com.beltafen.api.models.DailyActivitySummary;
import com.beltafen.api.models.FitBitHeartRate;
import com.beltafen.api.models.FitBitSleep;
import com.beltafen.authentication.Scope;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityService {

    /**
     * Holds exactly one %s placeholder, matching the single date string that
     * getDailyActivitySummaryLoader passes.
     */
    private static final String ACTIVITIES_URL = "https://api.beltafen.com/1/user/-/activities/date/%s.json";
    private static final ResourceLoaderFactory<DailyActivitySummary> USER_ACTIVITIES_LOADER_FACTORY = new ResourceLoaderFactory<>(
            ACTIVITIES_URL, DailyActivitySummary.class);

    /**
     * Locale.US keeps the digits and separators ASCII whatever the device locale. The formatter
     * uses the default time zone, so the day sent follows the device's zone.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private static final String SLEEP_URL = "https://api.beltafen.com/1.2/user/-/sleep/date/%s.json";
    private static final ResourceLoaderFactory<FitBitSleep> SLEEP_LOADER_FACTORY = new ResourceLoaderFactory<>(
            SLEEP_URL, FitBitSleep.class);

    private static final String HEART_RATE_URL = "https://api.beltafen.com/1/user/-/activities/heart/date/%s.json";
    private static final ResourceLoaderFactory<FitBitHeartRate> HEART_RTAE_LOADER_FACTORY = new ResourceLoaderFactory<>(
            HEART_RATE_URL, FitBitHeartRate.class);

    public static Loader<ResourceLoaderResult<DailyActivitySummary>> getDailyActivitySummaryLoader(Activity activity, Date date) throws MissingScopesException, TokenExpiredException {
        // Only the activity scope is requested, so a token granted just that scope can still build
        // this loader.
        return USER_ACTIVITIES_LOADER_FACTORY.newResourceLoader(activity, new Scope[]{Scope.activity}, dateFormat.format(date));
    }

    public static Loader<ResourceLoaderResult<FitBitSleep>> getSleepSummaryLoader(Activity activity, Date date) throws MissingScopesException, TokenExpiredException {
        // Asks for the sleep scope alone, and the date string fills the single placeholder in
        // SLEEP_URL.
        return SLEEP_LOADER_FACTORY.newResourceLoader(activity, new Scope[]{Scope.sleep},dateFormat.format(date));
    }

    public static Loader<ResourceLoaderResult<FitBitHeartRate>> getHeartRateSummaryLoader(Activity activity, Date date) throws MissingScopesException, TokenExpiredException {
        return HEART_RTAE_LOADER_FACTORY.newResourceLoader(activity, new Scope[]{Scope.heartrate},dateFormat.format(date));
    }

}
