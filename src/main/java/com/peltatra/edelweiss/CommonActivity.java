/*
 * Base activity that the app's screens build on. It offers shared UI helpers (toolbar, status bar,
 * a single progress dialog, snackbars, keyboard hiding, expand/collapse animations) and runs
 * background work for medicine reminders and health data. onCreate secures the window, sets the
 * common layout, locks portrait, registers itself with SettingsActivity for meal-time and
 * notification changes, and starts step and sleep imports from whichever feed is enabled. A
 * meal-time change flows through updateReminders and submitPrescription to the server.
 * getRemindersCallBack then rewrites local prescriptions and reminders on a worker thread and
 * schedules alarms through setMedicineAlarm. The notification toggle sets or cancels those same
 * alarms, keyed by reminder id.
 */
package com.peltatra.edelweiss;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.aress.permission.handler.PermissionHandlerBaseAppCompatActivity;
import com.aress.permission.handler.PermissionResultListener;
import com.google.gson.Gson;
import com.peltatra.edelweiss.devices.FitbitService;
import com.peltatra.edelweiss.devices.GoogleFitService;
import com.peltatra.edelweiss.devices.IHealthService;
import com.peltatra.edelweiss.devices.WatchYourHealthService;
import com.peltatra.edelweiss.hbr.HeartRateMonitor;
import com.peltatra.edelweiss.listeners.OnMealTimeChangeListener;
import com.peltatra.edelweiss.listeners.OnNotificationToggleListener;
import com.peltatra.edelweiss.models.DataFeed;
import com.peltatra.edelweiss.models.DayPart;
import com.peltatra.edelweiss.models.PrescriptionDetails;
import com.peltatra.edelweiss.models.Profile;
import com.peltatra.edelweiss.models.ProfileMedical;
import com.peltatra.edelweiss.models.Reminders;
import com.peltatra.edelweiss.models.Sleep;
import com.peltatra.edelweiss.models.StepsHourly;
import com.peltatra.edelweiss.models.TimeGranularityType;
import com.peltatra.edelweiss.models.TimePart;
import com.peltatra.edelweiss.receiver.MedicineAlarmReceiver;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements both settings listener interfaces; onCreate hands this instance to SettingsActivity's
 * static setters, so meal-time and notification changes made there call back into this activity.
 */
public class CommonActivity extends PermissionHandlerBaseAppCompatActivity implements OnMealTimeChangeListener, OnNotificationToggleListener {
    public static AccountManager mAccountManager;
    private static Account mConnectedAccount;
    private static String authToken;
    protected Toolbar toolbar;
    protected ProgressDialog progress;
    protected List<String> bloodGroups;
    /**
     * Replaced with every stored prescription each time updateReminders runs.
     */
    List<PrescriptionDetails> prescriptions = new ArrayList<>();
    /**
     * Created lazily by getHealthService, so repeated requests for the same source within one
     * activity reuse a single instance.
     */
    GoogleFitService googleFitService;
    FitbitService fitbitService;
    /**
     * Handles the reply to getUpdatedReminders: the server's prescriptions replace the local
     * copies, reminders are merged with what was stored, and alarms are set again.
     */
    private retrofit2.Callback<List<PrescriptionDetails>> getRemindersCallBack = new retrofit2.Callback<List<PrescriptionDetails>>() {
        @Override
        public void onResponse(Call<List<PrescriptionDetails>> call, Response<List<PrescriptionDetails>> response) {
            // A non-200 status, or a 200 with no body, falls to the generic error message.
            if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                final List<PrescriptionDetails> prescriptionDetailsList = response.body();
                // The database writes and alarm scheduling run on a plain new thread, so the main
                // thread is not blocked while every prescription is rewritten.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (PrescriptionDetails prescriptionDetails : prescriptionDetailsList) {
                            // The old reminders are read before they are deleted, so their taken
                            // state can still be carried over below.
                            List<Reminders> pillReminders = ApplicationEx.getInstance().getDatabaseHelper().getPillRemindersByPrescriptionId(prescriptionDetails.getServerId());
                            // Deleting the reminders and the prescription before the upsert means
                            // reminders the server no longer returns for this prescription do not
                            // remain.
                            ApplicationEx.getInstance().getDatabaseHelper().deleteAllPillReminders(prescriptionDetails.getServerId());
                            ApplicationEx.getInstance().getDatabaseHelper().deletePrescription(prescriptionDetails.getServerId());
                            ApplicationEx.getInstance().getDatabaseHelper().upsertPrescription(prescriptionDetails);
                            for (Reminders newReminder : prescriptionDetails.getReminders()) {
                                for (Reminders pillReminder : pillReminders) {

                                    // Each new reminder is checked against every old one; no ids
                                    // are compared, so any old reminder qualifies and, when
                                    // several match, the last one in the list decides.
                                    Calendar calReminder = Calendar.getInstance();
                                    calReminder.setTime(newReminder.getNextReminderOn());
                                    Calendar calToday = Calendar.getInstance();
                                    // Only a new reminder whose day of month equals today's is
                                    // merged. Example: old reminder at 08:00 marked taken, now
                                    // 10:00, new reminder due today, so the new one keeps 08:00
                                    // and taken, and a dose already taken today is not reset.
                                    if (calReminder.get(Calendar.DATE) == calToday.get(Calendar.DATE)) {
                                        if (pillReminder.getNextReminderOn().getTime() < System.currentTimeMillis()) {
                                            newReminder.setTaken(pillReminder.isTaken());
                                            newReminder.setNextReminderOn(pillReminder.getNextReminderOn());
                                        }
                                    }
                                }
                                // Stored after merging, so the database holds the carried-over
                                // taken flag and time.
                                ApplicationEx.getInstance().getDatabaseHelper().upsertPillReminder(newReminder);
                            }

                            //Set pill Alarms
                            for (Reminders reminder : ApplicationEx.getInstance().getDatabaseHelper().getAllPillReminders()) {
                                // Only reminders that have a next time still in the future are
                                // scheduled; past ones are skipped.
                                if (reminder.isHasNextReminder() && reminder.getNextReminderOn().getTime() > System.currentTimeMillis()) {
                                    setMedicineAlarm(reminder);
                                }
                            }
                        }

                    }
                }).start();

            } else {
                // showMsg also dismisses any progress dialog left open for this request.
                showMsg("Some error occurred.");
            }
        }

        @Override
        public void onFailure(Call<List<PrescriptionDetails>> call, Throwable t) {
            // Every transport failure is reported as a connection problem, whatever the cause.
            showMsg("No Internet Connection. Please try later.");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view so the first frame is already covered; FLAG_SECURE keeps the
        // window out of screenshots and screen recordings.
        setFlagSecure();
        setContentView(R.layout.activity_common);
        // Sensor portrait allows normal and upside-down portrait but never landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Must exist before showProgressDialog or hideProgressDialog is called; both use it
        // without a null check.
        progress = new ProgressDialog(this);
        setBloodGroups();
        SettingsActivity.setMealTimeChangeListener(this);
        SettingsActivity.setNotificationToggleListener(this);

        // Both imports start each time any subclass screen is created; results arrive later
        // through listener callbacks and go straight into the database.
        saveGoogleFitFitbitData();
        saveGoogleFitFitbitSleepData();
    }


    @Override
    public void onMealTimeChanged() {
        // New meal times change when pills are due, so the reminders are fetched again from the
        // server.
        updateReminders();
    }

    /**
     * Fixed list of the eight ABO/Rh groups, in this order, exposed through getBloodGroups.
     */
    private void setBloodGroups() {
        bloodGroups = new ArrayList<>();
        bloodGroups.add("A+");
        bloodGroups.add("A-");
        bloodGroups.add("B+");
        bloodGroups.add("B-");
        bloodGroups.add("O+");
        bloodGroups.add("O-");
        bloodGroups.add("AB+");
        bloodGroups.add("AB-");
    }

    /**
     * Does nothing when there is no action bar, e.g. before setMaterialDesign has installed the
     * toolbar.
     */
    public void setTitleForNavigation(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    public void setSubTitleForNavigation(String msg) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(msg);
    }

    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The up arrow this shows is handled in onOptionsItemSelected, which ends the screen with
     * RESULT_CANCELED.
     */
    protected void setMatBack() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        }
    }

    /**
     * The current layout must contain R.id.toolbar. setToolbarColor and setToolbarTextColor use
     * the toolbar field and need this call first.
     */
    protected void setMaterialDesign() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    protected void setFlagSecure() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Takes a color resource id, not an ARGB value; it is resolved through getResources().
     */
    public void setToolbarColor(@ColorRes int color) {
        toolbar.setBackgroundColor(getResources().getColor(color));
    }

    public void setToolbarTextColor(@ColorRes int color) {
        toolbar.setTitleTextColor(getResources().getColor(color));
    }

    /**
     * From API 21 the window stops using a translucent status bar and paints its own color. From
     * API 23, passing true switches to dark status icons.
     */
    public void setStatusBarColor(@ColorRes int color, boolean iconsColorForAPI23) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (iconsColorForAPI23) {
                // setSystemUiVisibility replaces every visibility flag with this single one;
                // passing false leaves the current flags as they are.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Only the up button is handled; any other item returns false so subclasses or the framework
     * can handle it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                makeFinish();
                return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away so the dialog does not outlive its activity.
        if (progress != null)
            progress.dismiss();
        super.onDestroy();
    }

    /**
     * Uses the focused view's window token; with nothing focused the keyboard is left alone.
     */
    public void hideKeypad() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Ends the screen with RESULT_CANCELED; allowFinish below returns RESULT_OK, optionally with
     * data.
     */
    public void makeFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void allowFinish() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void allowFinish(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * If the dialog is already showing, only its message changes. Otherwise it is set up as an
     * indeterminate spinner that a touch outside cannot dismiss, then shown.
     */
    public void showProgressDialog(String message) {
        if (progress.isShowing()) {
            progress.setMessage(message);
        } else {
            progress.setMessage(message);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }
    }

    public void showProgressDialog() {
        showProgressDialog("loading ... ");
    }

    public void hideProgressDialog() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Hides the spinner first, so every error path that only calls showMsg also ends the loading
     * state.
     */
    public void showMsg(String msg) {
        hideProgressDialog();
        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The Settings action leads to the app's details page, where the user can grant the denied
     * permission.
     */
    public void showNeedsPermissionSnackbar(@StringRes int messageRes) {
        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), messageRes,
                Snackbar.LENGTH_LONG).setAction(R.string.nav_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        })
                .setActionTextColor(Color.CYAN)
                .show();
    }

    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI built from this app's package name selects this app's own details
        // screen.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Hides the keyboard whenever a new page is selected, so it does not stay open over a page
     * without an input field.
     */
    public void hideKeypadOnTabPosition(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                hideKeypad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Compares fully qualified class names against the running services; on newer Android versions
     * getRunningServices reports only this app's own services.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public String trimDoubleQuotes(String string) {
        // Removes every double quote, not just leading or trailing ones: "\"abc\"" gives abc and
        // a"b gives ab.
        return string.replaceAll("\"", "");
    }

    public List<String> getBloodGroups() {
        return bloodGroups;
    }

    /**
     * Measures the view to learn its full height, starts it at 1 pixel, then grows the height
     * linearly until the last frame switches to WRAP_CONTENT, so later content changes still
     * resize it.
     */
    public void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();

        // The height is set before VISIBLE so the view does not flash at full size before the
        // animation starts.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * Shrinks from the current measured height to zero and then sets GONE. The last height set
     * stays in the layout params, and expand overwrites it.
     */
    public void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * "googlefit" and "fitbit" return cached instances; any other value returns a new
     * WatchYourHealthService on each call. A null dataSource throws, because a switch on a String
     * dereferences it.
     */
    public IHealthService getHealthService(String dataSource, Class<? extends Activity> activityObj) {
        switch (dataSource) {
            case "googlefit":
                if (googleFitService == null)
                    googleFitService = new GoogleFitService(this);
                return googleFitService;
            case "fitbit":
                // activityObj is only used here, by the Fitbit service.
                if (fitbitService == null)
                    fitbitService = new FitbitService(activityObj, this);
                return fitbitService;
            default:
                return new WatchYourHealthService();
        }
    }

    /**
     * Stores the current prescriptions, then asks the server for reminders recalculated from the
     * stored meal times.
     */
    void updateReminders() {
        prescriptions = ApplicationEx.getInstance().getDatabaseHelper().getAllPrescriptions();
        submitPrescription();
    }

    /**
     * Needs Globals.profile to be set. It sends the before and after meal times for the three day
     * parts, and the reply is handled by getRemindersCallBack.
     */
    void submitPrescription() {
        Call<List<PrescriptionDetails>> callSyncPrescription = RetrofitManager.getInstance().getRetrofitInterfaceService()
                .getUpdatedReminders(
                        Globals.profile.getCrnID(),
                        ApplicationEx.getInstance().getDatabaseHelper().getMealDateTimeStr(DayPart.Morning, TimePart.Before),
                        ApplicationEx.getInstance().getDatabaseHelper().getMealDateTimeStr(DayPart.Morning, TimePart.After),
                        ApplicationEx.getInstance().getDatabaseHelper().getMealDateTimeStr(DayPart.Afternoon, TimePart.Before),
                        ApplicationEx.getInstance().getDatabaseHelper().getMealDateTimeStr(DayPart.Afternoon, TimePart.After),
                        ApplicationEx.getInstance().getDatabaseHelper().getMealDateTimeStr(DayPart.Night, TimePart.Before),
                        ApplicationEx.getInstance().getDatabaseHelper().getMealDateTimeStr(DayPart.Night, TimePart.After)
                );
        callSyncPrescription.enqueue(getRemindersCallBack);
    }

    /**
     * The PendingIntent request code is the reminder id cast to int, the same key disableAlarms
     * uses, so a later cancel finds this alarm. The reminder travels as JSON in the
     * "pill_reminder" extra.
     */
    void setMedicineAlarm(Reminders reminders) {

        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, MedicineAlarmReceiver.class);
        Gson gson = new Gson();
        intent.putExtra("pill_reminder", gson.toJson(reminders));

        // FLAG_UPDATE_CURRENT replaces the JSON extra of an existing PendingIntent for the same
        // id, so the receiver gets the latest reminder data.
        PendingIntent sender = PendingIntent.getBroadcast(this, (int) reminders.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Taken reminders, and reminders without a next time, are never scheduled, whichever
        // caller asks.
        if (!reminders.isTaken()) {
            if (reminders.isHasNextReminder())
                alarm.set(AlarmManager.RTC_WAKEUP, reminders.getNextReminderOn().getTime(), sender);
        }
    }


    @Override
    public void onNotificationToggled(boolean notificationEnabled) {
        // Called from the settings screen with the new switch state.
        if (notificationEnabled) {
            enableAlarms();
        } else {
            disableAlarms();
        }
    }

    /**
     * Runs on an AsyncTask background thread, using only the reminders the database reports as
     * active.
     */
    private void enableAlarms() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Re-enabling sets every active reminder still to come, as saving a prescription
                // does.
                for (Reminders reminders : ApplicationEx.getInstance().getDatabaseHelper().getAllActivePillReminders()) {
                    if (reminders.getNextReminderOn().getTime() > System.currentTimeMillis())
                        setMedicineAlarm(reminders);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Cancels the alarm of every stored reminder, active or not. The match uses the same component
     * and request code as setMedicineAlarm; extras play no part, so this bare intent matches.
     */
    private void disableAlarms() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<Reminders> reminders = ApplicationEx.getInstance().getDatabaseHelper().getAllPillReminders();
                for (Reminders reminder : reminders) {
                    Intent intent = new Intent(CommonActivity.this, MedicineAlarmReceiver.class);
                    PendingIntent sender = PendingIntent.getBroadcast(CommonActivity.this, (int) reminder.getId(), intent, 0);
                    // Cancelling a request code that has no alarm pending is harmless.
                    AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
                    alarm.cancel(sender);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Uses whichever source is enabled for the "steps" feed, and does nothing when none is
     * enabled. Fetching starts at the latest stored step date for that source, or at the current
     * time when none is stored.
     */
    protected void saveGoogleFitFitbitData() {
        DataFeed df = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("steps");
        if (df != null) {
            final String dataSource = df.getDataSource();
            // DetailActivity.class is passed on only for the Fitbit service.
            final IHealthService healthService = getHealthService(dataSource, DetailActivity.class);

            // Google Fit returns hourly counts and Fitbit daily ones; a source other than these
            // two gets a service object but nothing is fetched.
            if ("googlefit".equals(dataSource)) {

                Date latestDate = ApplicationEx.getInstance().getDatabaseHelper().getLatestStepSummaryDateByDataSource("googlefit");
                Calendar latestCal = Calendar.getInstance();
                if (latestDate != null)
                    latestCal.setTime(latestDate);
                healthService.getSteps(latestCal.getTime(), Calendar.getInstance().getTime(), new IHealthService.OnGetStepsHourlyListener() {
                    @Override
                    public void onGetSteps(List<DatabaseHelper.HourStep> stepsHourList) {
                        List<StepsHourly> stepsHourlyList = new ArrayList<>();
                        for (DatabaseHelper.HourStep hourStep : stepsHourList) {
                            StepsHourly stepsHourly = new StepsHourly(
                                    ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID(),
                                    hourStep.Hour,
                                    hourStep.Step,
                                    Calendar.getInstance().getTime(),
                                    "googlefit",
                                    TimeGranularityType.Hourly.ordinal());
                            // Hours with zero steps are dropped, so only hours with activity are
                            // stored.
                            if (stepsHourly.getStepCount() > 0)
                                stepsHourlyList.add(stepsHourly);
                        }
                        ApplicationEx.getInstance().getDatabaseHelper().upsertStepSummary(stepsHourlyList, false);
                    }
                });

            } else if ("fitbit".equals(dataSource)) {
                // Fitbit data is daily, so each row below gets hour 0 and the Daily granularity.
                Date latestDate = ApplicationEx.getInstance().getDatabaseHelper().getLatestStepSummaryDateByDataSource("fitbit");
                Calendar latestCal = Calendar.getInstance();
                if (latestDate != null)
                    latestCal.setTime(latestDate);
                healthService.getSteps(latestCal.getTime(), Calendar.getInstance().getTime(), new IHealthService.OnGetStepsDailyListener() {
                    @Override
                    public void onGetSteps(List<DatabaseHelper.DayStep> dayStepList) {
                        List<StepsHourly> stepsHourlyList = new ArrayList<>();
                        for (DatabaseHelper.DayStep dayStep : dayStepList) {
                            StepsHourly stepsHourly = new StepsHourly(
                                    ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID(),
                                    0,
                                    dayStep.Step,
                                    Calendar.getInstance().getTime(),
                                    "fitbit",
                                    TimeGranularityType.Daily.ordinal());
                            // Days with zero steps are dropped, as for Google Fit.
                            if (stepsHourly.getStepCount() > 0)
                                stepsHourlyList.add(stepsHourly);
                        }
                        ApplicationEx.getInstance().getDatabaseHelper().upsertStepSummary(stepsHourlyList, false);
                    }
                });
            }
        }
    }

    /**
     * Uses whichever source is enabled for the "sleep" feed. Google Fit and Fitbit choose their
     * date ranges differently, and each writes its results through upsertSleepList.
     */
    protected void saveGoogleFitFitbitSleepData() {
        DataFeed df = ApplicationEx.getInstance().getDatabaseHelper().getEnabledDataFeed("sleep");
        if (df != null) {
            final String dataSource = df.getDataSource();
            final IHealthService healthService = getHealthService(dataSource, DetailActivity.class);

            if ("googlefit".equals(dataSource)) {
                Date latestDate = ApplicationEx.getInstance().getDatabaseHelper().getLatestSleepDateByDataSource("googlefit");
                Calendar latestCal = Calendar.getInstance();
                if (latestDate != null)
                    latestCal.setTime(latestDate);
                // Both ends of the Google Fit range move one day forward: with 5 March as the
                // latest stored sleep, the query runs from 6 March to tomorrow.
                latestCal.add(Calendar.DATE, 1);
                Calendar currentCal = Calendar.getInstance();
                currentCal.add(Calendar.DATE, 1);
                healthService.getSleep(latestCal.getTime(), currentCal.getTime(), new IHealthService.OnGetSleepDailyListener() {
                    @Override
                    public void onGetSleep(List<DatabaseHelper.DaySleep> daySleepList) {
                        List<Sleep> sleepList = new ArrayList<>();
                        for (DatabaseHelper.DaySleep daySleep : daySleepList) {
                            // More than 120 minutes counts as sleeping well: 121 minutes is true,
                            // and exactly 120 is false.
                            boolean sleptWell = daySleep.minutes > 120;
                            Sleep mSleep = new Sleep("0", String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()),
                                    daySleep.Date, daySleep.Date, Calendar.getInstance().getTime(), "googlefit", (long) daySleep.minutes, sleptWell, false);
                            // Days with no recorded sleep are skipped rather than stored as zero.
                            if (mSleep.getMinsSlept() != 0) {
                                sleepList.add(mSleep);
                            }
                        }
                        ApplicationEx.getInstance().getDatabaseHelper().upsertSleepList(sleepList, false);
                    }
                });

            } else if ("fitbit".equals(dataSource)) {
                Date latestDate = ApplicationEx.getInstance().getDatabaseHelper().getLatestSleepDateByDataSource("fitbit");
                Calendar latestCal = Calendar.getInstance();
                if (latestDate != null)
                    latestCal.setTime(latestDate);
                // Unlike Google Fit, the Fitbit range is not shifted; the filter below drops days
                // before the start instead.
                healthService.getSleep(latestCal.getTime(), Calendar.getInstance().getTime(), new IHealthService.OnGetSleepDailyListener() {
                    @Override
                    public void onGetSleep(List<DatabaseHelper.DaySleep> daySleepList) {
                        List<Sleep> sleepList = new ArrayList<>();
                        for (DatabaseHelper.DaySleep daySleep : daySleepList) {
                            boolean sleptWell = daySleep.minutes > 120;
                            Sleep mSleep = new Sleep("0", String.valueOf(ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID()),
                                    daySleep.Date, daySleep.Date, Calendar.getInstance().getTime(), "fitbit", (long) daySleep.minutes, sleptWell, false);
                            // Days up to the last import are stored already, so only later days
                            // are added; with none stored the start is midnight today, and today is.
                            if (mSleep.getMinsSlept() != 0 && !daySleep.Date.before(latestCal.getTime())) {
                                sleepList.add(mSleep);
                            }
                        }

                        ApplicationEx.getInstance().getDatabaseHelper().upsertSleepList(sleepList, false);
                    }
                });
            }

        }
    }

    /**
     * Request code 1 goes to the base class's permission flow. When the permission is granted the
     * heart rate screen opens; when it is denied a snackbar offers the app settings.
     */
    public void callCameraPermission() {
        requestCameraPermission(1, new PermissionResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode, @NonNull String[] permissions,
                                                @NonNull int[] grantResults) {
                requestCameraPermission();
            }

            @Override
            public void onPermissionDenied(int requestCode, @NonNull String[] deniedPermissions,
                                           @NonNull int[] grantResults) {
                showNeedsPermissionSnackbar(R.string.permission_heart_rate_denied);
            }
        });
    }

    void requestCameraPermission() {
        try {
            // Launches the heart rate monitor screen; callCameraPermission only calls this after
            // the permission is granted.
            startActivity(new Intent(this, HeartRateMonitor.class));
        } catch (RuntimeException e) {
            // The heart rate screen could not be started; ignored
        }
    }

    /**
     * Copies the medical and body-measurement fields, with their unit settings, from a Profile
     * into a new ProfileMedical without converting or checking them. A null profile throws on the
     * first getter.
     */
    public ProfileMedical getProfileMedical(Profile profile) {
        ProfileMedical profileMedical = new ProfileMedical();
        profileMedical.setTimestamp(profile.getTimestamp());
        profileMedical.setAd(profile.getAd());
        profileMedical.setAl(profile.getAl());
        profileMedical.setAllergy(profile.isAllergy());
        profileMedical.setBd(profile.getBd());
        profileMedical.setBl(profile.getBl());
        profileMedical.setBloodPressure(profile.isBloodPressure());
        profileMedical.setBsf(profile.getBsf());
        profileMedical.setCholestrol(profile.getCholestrol());
        profileMedical.setCholestrolHdl(profile.getCholestrolHdl());
        profileMedical.setCholestrolLdl(profile.getCholestrolLdl());
        profileMedical.setCrnID(profile.getCrnID());
        profileMedical.setDiabeties(profile.isDiabeties());
        profileMedical.setDiastolic(profile.getDiastolic());
        profileMedical.setDrinking(profile.isDrinking());
        profileMedical.setEyesightWeak(profile.isEyesightWeak());
        profileMedical.setFasting(profile.getFasting());
        profileMedical.setNonfasting(profile.getNonfasting());
        profileMedical.setOccupation(profile.getOccupation());
        profileMedical.setPp(profile.getPp());
        profileMedical.setLeftEye(profile.getLeftEye());
        profileMedical.setRightEye(profile.getRightEye());
        profileMedical.setLevelOfActivity(profile.getLevelOfActivity());
        profileMedical.setLipid(profile.isLipid());
        profileMedical.setLipidHdl(profile.getLipidHdl());
        profileMedical.setLipidLdl(profile.getLipidLdl());
        profileMedical.setSmoking(profile.isSmoking());
        profileMedical.setSugar(profile.isSugar());
        profileMedical.setSystolicBP(profile.getSystolicBP());
        profileMedical.setT3(profile.getT3());
        profileMedical.setT4(profile.getT4());
        profileMedical.setThreeAM(profile.getThreeAM());
        profileMedical.setThyroid(profile.isThyroid());
        profileMedical.setTriglyceride(profile.getTriglyceride());
        profileMedical.setTsh(profile.getTsh());

        profileMedical.setWaistUnit(profile.getWaistUnit());
        profileMedical.setWaistInInches(profile.getWaistInInches());
        profileMedical.setWaistInCms(profile.getWaistInCms());
        profileMedical.setHeightUnit(profile.getHeightUnit());
        profileMedical.setHeightInCms(profile.getHeightInCms());
        profileMedical.setHeightInFtIn(profile.getHeightInFtIn());
        profileMedical.setWeightUnit(profile.getWeightUnit());
        profileMedical.setWeightInKgs(profile.getWeightInKgs());
        profileMedical.setWeightInLbs(profile.getWeightInLbs());
        profileMedical.setBloodGroup(profile.getBloodGroup());
        return profileMedical;
    }

    /**
     * Static, so any screen can lock a field. Returning false from onCreateActionMode stops the
     * text-selection toolbar from appearing.
     */
    public static void disableMenu(EditText editText) {
        // Prevent copy-paste on this field
        ActionMode.Callback callback = new ActionMode.Callback() {


            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        };
        // The action mode is blocked, long press is turned off, and selection and the cursor are
        // removed; together these leave no way to start a copy or paste on the field.
        editText.setCustomSelectionActionModeCallback(callback);
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCursorVisible(false);
    }

}
