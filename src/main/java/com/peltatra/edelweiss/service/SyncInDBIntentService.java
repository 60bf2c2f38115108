/*
 * Synchronizes data between the local database and a REST backend on the IntentService worker
 * thread, choosing a push, a pull or a master-table refresh from the "syncType" extra. Push steps
 * read unsynced rows, send them with blocking Retrofit calls, then mark the accepted rows as
 * synced. Any push failure sets a per-run flag and may schedule a retry alarm, with a retry
 * counter kept in shared preferences. Pull steps fetch server lists and upsert them, ending with a
 * paged food download that continues asynchronously through a callback. Progress and errors go out
 * as "syncProgress" broadcasts, with progress computed from a counter shared by every step.
 */
package com.peltatra.edelweiss.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.OperationCanceledException;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.DatabaseHelper;
import com.peltatra.edelweiss.SharedPreferenceManager;
import com.peltatra.edelweiss.models.Address;
import com.peltatra.edelweiss.models.Cardio;
import com.peltatra.edelweiss.models.Exercise;
import com.peltatra.edelweiss.models.Food;
import com.peltatra.edelweiss.models.FoodUnit;
import com.peltatra.edelweiss.models.Nutrition;
import com.peltatra.edelweiss.models.Questionnaire;
import com.peltatra.edelweiss.models.Sleep;
import com.peltatra.edelweiss.models.StepsHourly;
import com.peltatra.edelweiss.models.Strength;
import com.peltatra.edelweiss.models.UserActivity;
import com.peltatra.edelweiss.models.Water;
import com.peltatra.edelweiss.network.RetrofitInterfaceService;
import com.peltatra.edelweiss.utils.CommonUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds per-instance state: the helper and Retrofit service assigned in onHandleIntent, the next
 * food page, the progress counter and the push failure flag; two static fields expose the running
 * state and the current sync type.
 */
public class SyncInDBIntentService extends IntentService {

    /**
     * Assigned at the start of onHandleIntent, before any sync method reads it; the same holds for
     * databaseHelper.
     */
    private RetrofitInterfaceService retrofitInterfaceService;
    private DatabaseHelper databaseHelper;
    /**
     * Created while the service is constructed, so it posts to that thread's looper, which for an
     * Android service is the main thread; the food callback uses it to run database writes there.
     */
    private Handler handler = new Handler();
    /**
     * Page of the food catalogue to request next; starts at 0 for each service instance and only
     * the food callback advances it.
     */
    private int pageNo = 0;
    /**
     * Static so other code, including syncFoodUnitToLocal, can read the type of the current run;
     * set once per handled intent.
     */
    public static String syncType;
    /**
     * True from the start of onHandleIntent until onDestroy.
     */
    public static boolean syncServiceRunning;

    /**
     * Set by setSyncFailed on the first push failure of a run and cleared when syncLocalToServer
     * starts; it limits retry scheduling to one alarm per run and decides whether the retry count
     * is reset.
     */
    boolean localToServerSyncFailed = false;

    private List<Integer> tablesToSync;
    /**
     * Steps counted toward progress so far; incremented only by getPercentage and never reset in
     * this class.
     */
    private int currentCount;
    /**
     * Denominator for progress, so each step that reports progress counts as one fifth.
     */
    int noOfAPIs = 5;

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public SyncInDBIntentService() {
        super("SyncInDBIntentService");
    }

    /**
     * Used to do local to server sync
     */
    void syncLocalToServer() {
        // Cleared first so a failure left from an earlier run on this instance neither blocks this
        // run's retry alarm nor stops the reset below.
        localToServerSyncFailed = false;
        try {
            // Pushes run in a fixed order: step summaries, nutrition, activities, water, sleep.
            // Each catches its own errors, so one failing push does not stop the rest.
            syncStepSummaryToServer();
            // Two-second pauses separate the pushes; an interrupt during any pause lands in the
            // catch below and skips the remaining pushes and the retry count reset.
            Thread.sleep(2000);
            syncNutritionToServer(ApplicationEx.getInstance().getDatabaseHelper().getAllUnsyncNutrition());
            Thread.sleep(2000);
            syncActivitiesToServer(ApplicationEx.getInstance().getDatabaseHelper().getAllUnsyncUserActivities());
            Thread.sleep(2000);
            syncWaterToServer();
            Thread.sleep(2000);
            syncSleepToServer();
            // A run with no failed push starts the retries afresh.
            if (!localToServerSyncFailed) {
                // Example: after two failed runs the count is 2; one run with no failed push puts
                // it back to 0, allowing three fresh retries.
                SharedPreferenceManager.getInstance(this).getPreferences().edit().putInt("retryCount", 0).commit();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    void syncStepSummaryToServer() {
        List<StepsHourly> stepsHourlies = databaseHelper.getAllUnsyncedStepsSummary();
        // Nothing is sent and no failure is recorded when the query returns null or no rows.
        if (stepsHourlies != null && stepsHourlies.size() > 0) {
            Call<List<StepsHourly>> call = retrofitInterfaceService.submitStepsSummary(stepsHourlies);
            try {
                Response<List<StepsHourly>> response = call.execute();
                // Both 200 and 201 count as success; the rows marked synced are those the server
                // returned in the body, not the list that was sent.
                if (response.code() == 200 || response.code() == 201) {
                    ApplicationEx.getInstance().getDatabaseHelper().updateStepSummaryWithSyncStatus(response.body(), true);
                } else {
                    // A bad status and an exception are handled alike: mark the run failed, then
                    // broadcast either the code with the body or the exception message.
                    setSyncFailed();
                    sendError(response.code()+"-"+response.body());
                }
            } catch (Exception e) {
                setSyncFailed();
                sendError(e.getMessage());
            }
        }
    }

    /**
     * Used to sync activities from server to local db
     */
    private void syncActivitiesToLocal() {
        // Pull for the current user, keyed by the profile's crnID sent as a string.
        Call<List<UserActivity>> call = retrofitInterfaceService.getUserActivities(String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()));

        try {
            Response<List<UserActivity>> response = call.execute();
            if (response.code() == 200) {
                List<UserActivity> userActivities = response.body();
                if (userActivities != null) {
                    for (UserActivity userActivity : userActivities) {
                        // Each pulled activity is stored with its sync flag set, since it came
                        // from the server.
                        userActivity.setSync(true);
                        ApplicationEx.getInstance().getDatabaseHelper().upsertActivity(userActivity);
                    }
                }
            } else {
                // Pull failures only broadcast an error; unlike pushes they never call
                // setSyncFailed, so they schedule no retry.
                sendError(response.code()+"-"+response.body());
            }
        } catch (Exception e) {
            sendError(e.getMessage());
        }
    }

    /**
     * Used to sync activities from local db to server
     */
    private void syncActivitiesToServer(List<UserActivity> userActivities) {
        // The profile is read before the empty check, so it is fetched even when there is nothing
        // to send.
        long crnID = ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID();
        if (userActivities != null && userActivities.size() > 0) {
            for (UserActivity userActivity : userActivities) {
                // Every outgoing activity is stamped with the current user's crnID before the
                // request is built.
                userActivity.setCrnId(crnID);
            }
            Call<List<UserActivity>> call = retrofitInterfaceService.submitUserActivities(userActivities);
            try {
                Response<List<UserActivity>> response = call.execute();
                if (response.code() == 200 || response.code() == 201) {
                    List<UserActivity> activities = response.body();
                    if (activities != null) {
                        for (UserActivity activity : activities) {
                            activity.setSync(true);
                            // Local rows are matched by timestamp against the copies the server
                            // returned.
                            ApplicationEx.getInstance().getDatabaseHelper().updateUserActivitiesByTimestamp(activity);
                        }
                    }
                    // Rows flagged deleted are purged only here, after a 200 or 201, so a failed
                    // push leaves them in place for the next attempt.
                    hardDeleteUserActivities();
                    // Push success also reports progress, advancing the same counter as the pull
                    // steps.
                    sendProgress(String.valueOf(getPercentage()), true);
                } else {
                    setSyncFailed();
                    sendError(response.code()+"-"+response.body());
                }
            } catch (Exception e) {
                setSyncFailed();
                sendError(e.getMessage());
            }
        }
    }

    /**
     * Pull Sync for Nutrition API
     */
    private void syncNutritionToLocal() {
        Call<List<Nutrition>> call = retrofitInterfaceService.getNutrition(String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()));
        try {
            Response<List<Nutrition>> response = call.execute();
            if (response.code() == 200) {
                List<Nutrition> nutritions = response.body();
                if (nutritions != null) {
                    // Nutrition rows are upserted as one batch, then each entry's embedded food is
                    // upserted one by one.
                    ApplicationEx.getInstance().getDatabaseHelper().upsertNutritions(nutritions);

                    for (Nutrition nutrition : nutritions) {
                        ApplicationEx.getInstance().getDatabaseHelper().upsertFood(nutrition.getFood());
                    }
                }
            } else {
                sendError(response.code()+"-"+response.body());
            }
        } catch (Exception e) {
            sendError(e.getMessage());
        }
    }

    /**
     * Push Sync for Nutrition API
     */
    private void syncNutritionToServer(List<Nutrition> nutritions) {

        long crnID = ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID();

        if (nutritions != null && nutritions.size() > 0) {
            for (Nutrition nutrition : nutritions) {
                nutrition.setCrnId(crnID);
                // Each outgoing entry's category is raised by one in place before sending; for
                // example a stored category of 2 is sent as 3. Local rows are then updated from
                // the server's response copies.
                nutrition.setCategory(nutrition.getCategory() + 1);
            }
            Call<List<Nutrition>> call = retrofitInterfaceService.submitNutrition(nutritions);

            try {
                Response<List<Nutrition>> response = call.execute();
                if (response.code() == 200 || response.code() == 201) {
                    List<Nutrition> nutritionList = response.body();
                    if (nutritionList != null) {
                        for (Nutrition nutrition : nutritionList) {
                            nutrition.setSync(true);
                            // Local rows are updated by timestamp from the response copies, which
                            // carry the sync flag set just above.
                            ApplicationEx.getInstance().getDatabaseHelper().updateNutritionByTimestamp(nutrition);
                        }
                    }
                    hardDeleteNutritions();
                    sendProgress(String.valueOf(getPercentage()), true);

                } else {
                    setSyncFailed();
                    sendError(response.code()+"-"+response.body());
                }
            } catch (Exception e) {
                setSyncFailed();
                sendError(e.getMessage());
            }
        }
    }

    /**
     * Used to do server to local sync
     */
    void syncServerToLocal() {
        // Previous sync data is cleared before any pull, then the pulls run one after another on
        // this thread.
        databaseHelper.clearPrevSyncData();
        syncStrengthToLocal();
        syncCardioToLocal();
        syncFoodUnitToLocal();
        startQuestionnaireSync();
        syncStepSummary();
        syncNutritionToLocal();
        syncActivitiesToLocal();
        syncWaterData();
        syncSleep();
        // Food sync goes last and only enqueues the first page, so this method and the intent can
        // finish before the food catalogue has been stored.
        startFoodSync();
    }

    /**
     * Used to do pull sync for Foodunits
     */
    private void syncFoodUnitToLocal() {
        // Food units are requested without a user id.
        Call<List<FoodUnit>> call = retrofitInterfaceService.syncFoodUnit();
        try {
            Response<List<FoodUnit>> response = call.execute();
            // Success needs a 200 and a non-empty list. A 200 with an empty list falls to the else
            // branch and reports "200-0"; a null body makes size() throw, and the catch reports
            // the exception's message.
            if (response.code() == 200 && response.body().size() > 0) {
                List<FoodUnit> foodUnits = response.body();
                ApplicationEx.getInstance().getDatabaseHelper().upsertFoodUnit(foodUnits);
                sendProgress(String.valueOf(getPercentage()), true);
                // In a master sync, food units are pulled last, so this broadcast follows strength
                // and cardio; it is sent only when food units were stored.
                if("MASTER_SYNC".equals(syncType)){
                    sendMasterSyncCompleteMessage();
                }
            } else {
                sendError(response.code() + "-" + response.body().size());
            }

        } catch (Exception e) {
            sendError(e.getMessage());
        }
    }

    /**
     * Used to do pull sync for Strength exercises
     */
    private void syncStrengthToLocal() {
        // The exercise type is sent as the ordinal of the Exercise constant.
        Call<List<Strength>> call = retrofitInterfaceService.syncStrength(Exercise.Strength.ordinal());
        try {
            Response<List<Strength>> response = call.execute();
            // Same success rule as the food unit pull: a 200 and a non-empty list, otherwise an
            // error broadcast.
            if (response.code() == 200 && response.body().size() > 0) {
                List<Strength> strengthExercises = response.body();
                ApplicationEx.getInstance().getDatabaseHelper().upsertStrengths(strengthExercises);
                sendProgress(String.valueOf(getPercentage()), true);
            } else {
                sendError(response.code() + "-" + response.body().size());
            }

        } catch (Exception e) {
            sendError(e.getMessage());
        }
    }

    /**
     * Used to do pull sync for Cardio exercises
     */
    private void syncCardioToLocal() {
        Call<List<Cardio>> call = retrofitInterfaceService.syncCardio(Exercise.Cardio.ordinal());
        try {
            Response<List<Cardio>> response = call.execute();
            if (response.code() == 200 && response.body().size() > 0) {
                List<Cardio> cardioExercises = response.body();
                ApplicationEx.getInstance().getDatabaseHelper().upsertCardios(cardioExercises);
                sendProgress(String.valueOf(getPercentage()), true);
            } else {
                sendError(response.code() + "-" + response.body().size());
            }

        } catch (Exception e) {
            sendError(e.getMessage());
        }
    }

    private void syncAddressToLocal() {
        Call<List<Address>> call = retrofitInterfaceService.getAddress();
        try {
            Response<List<Address>> response = call.execute();
            if (response.code() == 200) {
                List<Address> addresses = response.body();
                ApplicationEx.getInstance().getDatabaseHelper().upsertAddress(addresses);
                sendProgress(String.valueOf(getPercentage()), true);
            } else {
                sendError(response.code()+"-"+response.body());
            }
        } catch (Exception e) {
            sendError(e.getMessage());
        }
    }

    /**
     * Used to do pull sync for Questionnaire data and Questions
     */
    private void startQuestionnaireSync() {
        Call<List<Questionnaire>> call = retrofitInterfaceService.getQuestionnaires(String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()));

        try {
            Response<List<Questionnaire>> response = call.execute();
            if (response.code() == 200) {
                List<Questionnaire> questionnaires = response.body();
                // Two questions built locally, BMI and activity level, are appended to the
                // server's list so they are stored with it.
                questionnaires.add(Questionnaire.getBMIQuestion());
                questionnaires.add(Questionnaire.getActivityLevelQuestion());
                ApplicationEx.getInstance().getDatabaseHelper().upsertQuestionnaire(questionnaires);
                sendProgress(String.valueOf(getPercentage()), true);
                // The flag is set only after the questionnaire upsert has succeeded.
                updateSyncFlagInPrefs();
            } else {
                sendError(response.code()+"-"+response.body());
            }
        } catch (Exception e) {
            sendError(e.getMessage());
        }
    }

    private void syncStepSummary() {
        Call<List<StepsHourly>> call = retrofitInterfaceService.getStepSummary(String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()));
        try {
            Response<List<StepsHourly>> response = call.execute();
            if (response.code() == 200) {
                List<StepsHourly> stepsHourlies = response.body();
                // A null or empty list is skipped without an error; the step, sleep and water
                // pulls never call getPercentage, so they do not move the progress counter.
                if (stepsHourlies != null && stepsHourlies.size() != 0)
                    ApplicationEx.getInstance().getDatabaseHelper().upsertStepSummary(stepsHourlies, true);
            } else {
                sendError(response.code()+"-"+response.body());
            }
        } catch (Exception e) {
            sendError(e.getMessage());
        }
    }

    private void syncSleep() {
        Call<List<Sleep>> call = retrofitInterfaceService.getSleepData(String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()));
        try {
            Response<List<Sleep>> response = call.execute();
            if (response.code() == 200) {
                List<Sleep> sleepList = response.body();
                if (sleepList != null && sleepList.size() != 0)
                    ApplicationEx.getInstance().getDatabaseHelper().upsertSleepList(sleepList);
            } else {
                sendError(response.code()+"-"+response.body());
            }
        } catch (Exception e) {
            sendError(e.getMessage());
        }
    }

    private void syncWaterData() {
        Call<List<Water>> call = retrofitInterfaceService.getWaterData(String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()));
        try {
            Response<List<Water>> response = call.execute();
            if (response.code() == 200) {
                List<Water> waterList = response.body();
                if (waterList != null && waterList.size() != 0)
                    ApplicationEx.getInstance().getDatabaseHelper().upsertWaterList(waterList);
            } else {
                sendError(response.code()+"-"+response.body());
            }
        } catch (Exception e) {
            sendError(e.getMessage());
        }
    }

    /**
     * Used to set flag in SharedPreferences to indicate Questionnaire and Question data has synced with server
     */
    private void updateSyncFlagInPrefs() {
        // Saved through the application context under the key "status" with the string "true".
        SharedPreferenceManager.getInstance(getApplicationContext()).saveTo("status", "true");
    }

    /**
     * Runs asynchronously for each food page, possibly after onHandleIntent has returned.
     */
    private Callback<List<Food>> foodCallback = new Callback<List<Food>>() {
        @Override
        public void onResponse(Call<List<Food>> call, final Response<List<Food>> response) {
            // A response without a body is ignored: no error, no progress and no further page.
            if (response.body() != null) {
                if (response.code() == 200 && response.body().size() > 0) {
                    final List<Food> foods = response.body();
                    // The page number is advanced before the next request, so startFoodSync asks
                    // for the following page.
                    pageNo++;
                    // The upsert is posted to the handler's looper rather than run here, and the
                    // next page is requested without waiting for it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ApplicationEx.getInstance().getDatabaseHelper().upsertFoods(foods);
                        }
                    });
                    // Each non-empty page requests the next; the chain ends on the first empty
                    // page. Example: pages 0 and 1 hold foods and page 2 is empty, so three
                    // requests are made and pageNo ends at 2.
                    startFoodSync();
                } else if (response.code() == 200 && response.body().size() == 0) {
                    // The empty page marks the end of the catalogue and is the only point where
                    // food sync reports progress.
                    sendProgress(String.valueOf(getPercentage()), true);
                } else {
                    sendError(response.code()+"-"+response.body());
                }
            }
        }

        @Override
        public void onFailure(Call<List<Food>> call, Throwable t) {
            // A network failure ends the paging chain while pageNo keeps its value.
            sendError(t.getMessage());
        }
    };

    /**
     * Requests the current page of foods; the callback moves on to the next page until an empty page arrives
     */
    private void startFoodSync() {
        Call<List<Food>> call = retrofitInterfaceService.syncFood(pageNo);
        call.enqueue(foodCallback);
    }

    /**
     * Used to do push sync for water data
     */
    private void syncWaterToServer() {
        List<Water> waterList = databaseHelper.getAllUnsyncedWaterData();
        if (waterList != null && waterList.size() > 0) {
            Call<List<Water>> call = retrofitInterfaceService.submitWaterData(waterList);
            try {
                Response<List<Water>> response = call.execute();
                if (response.code() == 200 || response.code() == 201) {
                    ApplicationEx.getInstance().getDatabaseHelper().updateWaterWithSyncStatus(response.body(), true);
                } else {
                    setSyncFailed();
                    sendError(response.code()+"-"+response.body());
                }
            } catch (Exception e) {
                setSyncFailed();
                sendError(e.getMessage());
            }
        }
    }

    /**
     * Used to do push sync for sleep data
     */
    private void syncSleepToServer() {
        List<Sleep> sleepList = databaseHelper.getAllUnsyncedSleepData();
        if (sleepList != null && sleepList.size() > 0) {
            Call<List<Sleep>> call = retrofitInterfaceService.submitSleepData(sleepList);
            try {
                Response<List<Sleep>> response = call.execute();
                // Only 201 counts here, so a 200 takes the failure branch. On success the list
                // that was sent, not the response body, is marked synced.
                if (response.code() == 201) {
                    ApplicationEx.getInstance().getDatabaseHelper().updateSleepWithSyncStatus2(sleepList, true);
                } else {
                    setSyncFailed();
                    sendError(response.code()+"-"+response.body());
                }
            } catch (Exception e) {
                setSyncFailed();
                sendError(e.getMessage());
            }
        }
    }

    /**
     * Schedules a retry alarm in five minutes on failure of push sync, once per run and at most
     * three runs in a row
     */
    void setSyncFailed() {
        // The retry count is kept in preferences, so it survives across runs: counts 0, 1 and 2
        // each schedule a retry, giving at most three until a run succeeds. commit() writes
        // synchronously before the service can finish.
        int retryCount = SharedPreferenceManager.getInstance(this).getPreferences().getInt("retryCount", 0);
        // Later failures in the same run skip scheduling, so several failing pushes still use one
        // retry. Example: with a count of 1, the first failure sets an alarm five minutes ahead
        // and stores 2; a second failure in that run only keeps the flag set.
        if (retryCount < 3 && !localToServerSyncFailed) {
            Calendar calendarFive = Calendar.getInstance();
            calendarFive.add(Calendar.MINUTE, 5);
            CommonUtils.setAlarm(calendarFive, this);
            SharedPreferenceManager.getInstance(this).getPreferences().edit().putInt("retryCount", retryCount + 1).commit();
        }
        localToServerSyncFailed = true;
    }


    /**
     * Performs delete of nutritions in local DB, fired after successful sync of nutritions
     */
    private void hardDeleteNutritions() {
        // Loads every nutrition row and hard-deletes those flagged deleted, one call per row.
        List<Nutrition> nutritions = ApplicationEx.getInstance().getDatabaseHelper().getAllNutritions();
        for (Nutrition nutrition : nutritions) {
            if (nutrition.isDeleted()) {
                ApplicationEx.getInstance().getDatabaseHelper().hardDeleteNutrition(nutrition);
            }
        }
    }

    /**
     * Performs delete of user activities in local DB, fired after successful sync of user activities
     */
    private void hardDeleteUserActivities() {
        List<UserActivity> activities = ApplicationEx.getInstance().getDatabaseHelper().getAllUserActivities();
        for (UserActivity activity : activities) {
            if (activity.isDeleted()) {
                ApplicationEx.getInstance().getDatabaseHelper().hardDeleteUserActivity(activity);
            }
        }
    }

    /**
     * Used to return percentage completion of sync
     *
     * @return percent completion of sync, capped at 100
     */
    private int getPercentage() {
        // Each call advances the counter. With noOfAPIs = 5 (strength, cardio, food units,
        // questionnaires, the food catalogue's last page), calls give 20, 40, 60, 80, 100.
        currentCount = currentCount + 1;
        // Integer percentages grow with every call, pushes included; a push run where nutrition
        // and activities both succeed gives 20 then 40. A sixth call gives 120, which is capped to
        // 100.
        if ((currentCount * 100) / noOfAPIs <= 100) {
            return (currentCount * 100) / noOfAPIs;
        } else {
            return 100;
        }
    }

    /**
     * Used to send broadcast to update error UI
     *
     * @param message Error message to be shown
     */
    public void sendError(String message) {
        // Errors and progress share the "syncProgress" action; receivers tell them apart because
        // errors carry only "message" while progress carries "isProgress" and "progress".
        Intent intent = new Intent("syncProgress");
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Used to send broadcast to update progress UI
     *
     * @param progress percentage progress completion
     */
    void sendProgress(String progress, boolean status) {
        Intent intent = new Intent("syncProgress");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isProgress", status);
        bundle.putString("progress", progress);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    // Used to update UI once master sync has completed
    void sendMasterSyncCompleteMessage() {
        // Carries no extras; the action alone signals completion.
        Intent intent = new Intent("MASTER_SYNC_COMPLETE");
        sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before any work, so other components see the service as busy for the whole run.
        syncServiceRunning = true;
        // A new DatabaseHelper and the shared Retrofit service are assigned for each intent,
        // before any sync method reads them.
        databaseHelper = new DatabaseHelper(this);
        retrofitInterfaceService = RetrofitManager.getInstance().getRetrofitInterfaceService();
        try {
            Bundle bundle = intent.getExtras();
            // Missing extras and a missing key both mean a push run.
            syncType = bundle != null ? bundle.getString("syncType", "LocalToServer") : "LocalToServer";
            if (syncType != null) {
                // Type strings are case-sensitive: "serverToLocal" pulls, "LocalToServer" pushes,
                // "MASTER_SYNC" refreshes the master tables, and other values fall back to a push.
                if ("serverToLocal".equals(syncType)) {
                    syncServerToLocal();
                } else if ("LocalToServer".equals(syncType)) {
                    syncLocalToServer();
                } else if ("fullSync".equals(syncType)) {
                } else if ("MASTER_SYNC".equals(syncType)) {
                    // Master tables are emptied before the pull, so a table whose pull fails stays
                    // empty until the next master sync.
                    deleteMasterTablesRecords();
                    syncMasters();
                } else {
                    syncLocalToServer();
                }
            } else if (tablesToSync.size() != 0) {
                for (int table : tablesToSync) {
                }
            } else {
                syncLocalToServer();
            }
        } catch (OperationCanceledException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Pulls the master tables: strength, cardio and food units
    private void syncMasters() {
        // Food units stay last because syncFoodUnitToLocal sends the master sync completion
        // broadcast.
        syncStrengthToLocal();
        syncCardioToLocal();
        syncFoodUnitToLocal();
    }

    // Clears the strength, cardio and food unit tables
    private void deleteMasterTablesRecords() {
        ApplicationEx.getInstance().getDatabaseHelper().clearStrength();
        ApplicationEx.getInstance().getDatabaseHelper().clearCardio();
        ApplicationEx.getInstance().getDatabaseHelper().clearFoodUnit();
    }

    @Override
    public void onDestroy() {
        // Cleared when the service is destroyed, which for an IntentService follows the last
        // queued intent; an enqueued food page can still be in flight then.
        syncServiceRunning = false;
        super.onDestroy();
    }
}
