package com.peltatra.edelweiss.metrics;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.DetailActivity;
import com.peltatra.edelweiss.models.Profile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the metric tests share: a signed-in user's profile and the detail screen of one metric as
 * the dashboard tiles open it.
 */
final class Metrics {

    private Metrics() {
    }

    /** Stores a profile as the login answer carries it, with the targets the screens show. */
    static Profile storeProfile(long crnId) {
        Profile profile = new Gson().fromJson("{\"CrnID\":" + crnId + ",\"Name\":\"Asha Rao\","
                + "\"HeightInCms\":165,\"WeightInKgs\":60,\"TargetCaloriesEarn\":2000,"
                + "\"TargetCaloriesBurn\":400,\"TargetSteps\":8000,\"TargetSleep\":8,"
                + "\"TargetWaterInGlasses\":8,\"TargetOutdoorKms\":5,\"TargetWeight\":58}", Profile.class);
        ApplicationEx.getInstance().getDatabaseHelper().upsertProfile(profile);
        return profile;
    }

    /**
     * Opens the Track and Trends tabs of a metric. The tab fragments are shared instances, so the
     * caller destroys the screen when done.
     */
    static ActivityController<DetailActivity> openDetail(String metric) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra(DetailActivity.BUNDLE_KEY, metric);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** The text of the TextView `id` on a shown page. */
    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
