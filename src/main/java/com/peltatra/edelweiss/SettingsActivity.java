/*
 * Builds the settings screen as a header list of five preference pages, each a nested fragment,
 * and keeps the screen open until a master database sync reports completion. The sleep page reads
 * and writes the bed and wake times through the database helper. It checks each new pair with
 * isValid12Hrs and then notifies the statically held meal-time listener. The notification page
 * stores the pill reminder choice and passes it to the statically held toggle listener. The about
 * page counts taps on the version entry to flip a developer flag in SharedPreferenceManager, and
 * onCreateOptionsMenu reads that flag to decide whether the log menu appears.
 */
package com.peltatra.edelweiss;

import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltatra.edelweiss.listeners.OnMealTimeChangeListener;
import com.peltatra.edelweiss.listeners.OnNotificationToggleListener;
import com.peltatra.edelweiss.models.DayPart;
import com.peltatra.edelweiss.models.MealSchedule;
import com.peltatra.edelweiss.models.NotificationSetting;
import com.peltatra.edelweiss.models.NotificationType;
import com.peltatra.edelweiss.models.TimePart;
import com.peltatra.edelweiss.service.SleepService;
import com.peltatra.edelweiss.service.SyncInDBIntentService;
import com.peltatra.edelweiss.utils.CommonUtils;
import com.peltatra.edelweiss.utils.SensorUtils;

import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SettingsActivity extends AppCompatPreferenceActivity {

    /**
     * Static so that code outside the activity can set it before this screen exists. The sleep
     * page calls it after each saved bed or wake time, and it stays set across activity instances
     * until replaced.
     */
    private static OnMealTimeChangeListener onMealTimeChangeListener;
    /**
     * Called by the notifications page with the new pill reminder value; that page checks it for
     * null, so it may be left unset.
     */
    private static OnNotificationToggleListener onNotificationToggleListener;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver masterSyncReceiver;
    public static void setMealTimeChangeListener(OnMealTimeChangeListener onMealTimeChangeListener) {
        SettingsActivity.onMealTimeChangeListener = onMealTimeChangeListener;
    }

    public static void setNotificationToggleListener(OnNotificationToggleListener onNotificationToggleListener) {
        SettingsActivity.onNotificationToggleListener = onNotificationToggleListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and screen recordings and shows it blank
        // in the recent-apps list.
        this.getWindow().setFlags(
                android.view.WindowManager.LayoutParams.FLAG_SECURE,
                android.view.WindowManager.LayoutParams.FLAG_SECURE);

        setupActionBar();

        // The "MASTER_SYNC_COMPLETE" broadcast closes this screen with a toast. The master sync
        // started from SyncPreferencesFragment sends it once its last table has been pulled; its
        // "syncProgress" broadcasts before that leave the screen open.
        masterSyncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(context, "Database has been refreshed", Toast.LENGTH_SHORT).show();
                SettingsActivity.this.finish();
            }
        };
        // Registered for the whole activity lifetime rather than only while resumed, so a
        // completion broadcast closes the screen even when it is in the background.
        registerReceiver(masterSyncReceiver, new IntentFilter("MASTER_SYNC_COMPLETE"));
    }

    private void setupActionBar() {

        // A toolbar is inflated and put at index 0 of the action bar root, above the preference
        // content; if that root view is absent, the screen is left without a toolbar.
        ViewGroup rootView = (ViewGroup) findViewById(R.id.action_bar_root);
        if (null == rootView)
            return;


        rootView.addView(getLayoutInflater().inflate(R.layout.toolbar, rootView, false), 0);

        // This lookup finds the toolbar only because the inflated layout was added to the
        // hierarchy on the line above.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            Drawable backButton = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setHomeAsUpIndicator(backButton);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without the developer flag no menu is inflated, so the log entries handled in
        // onOptionsItemSelected cannot be chosen.
        boolean isDeveloper= SharedPreferenceManager.getInstance(this).getPreferenceDeveloper();
        if (isDeveloper) {
            getMenuInflater().inflate(R.menu.menu_settings, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Up leaves with RESULT_CANCELED, so a caller that used startActivityForResult sees
            // that nothing was chosen.
            case android.R.id.home:

                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.action_file_log:
                startActivity(new Intent(this,FileLogActivity.class));

                break;
            // Sleep and step logs share SleepLogActivity, and the boolean extra is_sleep_log
            // selects which log it shows.
            case R.id.action_sleep_log:
                Intent sleepLog = new Intent(this,SleepLogActivity.class);
                sleepLog.putExtra("is_sleep_log", true);
                startActivity(sleepLog);

                break;
            case R.id.action_step_log:
                Intent stepLog = new Intent(this,SleepLogActivity.class);
                stepLog.putExtra("is_sleep_log", false);
                startActivity(stepLog);
                break;
        }

        // True is returned for every item, including ids not listed, so no selection is passed on
        // to the superclass.
        return true;
    }

    @Override
    public void onBuildHeaders(List<Header> target){
        // Each header names one of the nested fragments, and that name must also pass
        // isValidFragment or the platform refuses to open it.
        loadHeadersFromResource(R.xml.preference_headers, target);

        ListView listView = getListView();
        // Draws a one-pixel gray divider between header rows.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.Gray)));
        listView.setDividerHeight(1);

        if (listView != null) {
            View parent = (View) listView.getParent();
            if (parent != null) {
                parent.setBackgroundColor(getResources().getColor(R.color.white_translucent));
            }
        }

        setTitle("Settings");
    }

    /**
     * Acts as a whitelist of the five nested fragments the headers may start. PreferenceActivity
     * calls it before creating a fragment named in an intent, and any other name returns false, so
     * that fragment is refused.
     */
    @Override
    protected boolean isValidFragment(String fragmentName){
        if (LocalSensorsPreferencesFragment.class.getName().equals(fragmentName))
            return true;
        if (AboutPreferencesFragment.class.getName().equals(fragmentName))
            return true;
        if (SleepPreferencesFragment.class.getName().equals(fragmentName))
            return true;
        if (SyncPreferencesFragment.class.getName().equals(fragmentName))
            return true;
        if (NotificationPreferencesFragment.class.getName().equals(fragmentName))
            return true;

        return false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(masterSyncReceiver);
        super.onDestroy();
    }

    /**
     * Lets the user switch the sleep method and set bed and wake times, stored as the Before and
     * After meal schedules of the Sleep day part.
     */
    public static class SleepPreferencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // Any exception during setup is swallowed, so a missing preference key or a database
            // error leaves the remaining entries without listeners or summaries.
            try{
                addPreferencesFromResource(R.xml.preference_sleep_preferences);

                DatabaseHelper dbHelper = ApplicationEx.getInstance().getDatabaseHelper();

                SwitchPreference preferenceSleep = (SwitchPreference)getPreferenceScreen().findPreference("sleep_method");
                // Every change of the switch restarts SleepService; returning true lets the new
                // value be saved.
                preferenceSleep.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        restartService();
                        return true;
                    }
                });

                Preference sleepFrom = getPreferenceScreen().findPreference("label_sleep_from");
                sleepFrom.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Returning false lets the preference still run its default click handling
                        // after the dialog opens.
                        showTimeDialog(preference, DayPart.Sleep, TimePart.Before);
                        return false;
                    }
                });

                // Summaries show the stored times; when no schedule is stored, the summary from
                // the XML stays.
                MealSchedule schedule = dbHelper.getMealSchedule(DayPart.Sleep, TimePart.Before);

                if(schedule != null){
                    sleepFrom.setSummary(schedule.getTimestampAsText());
                }

                Preference sleepTo = getPreferenceScreen().findPreference("label_sleep_to");
                sleepTo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        showTimeDialog(preference, DayPart.Sleep, TimePart.After);
                        return false;
                    }
                });

                MealSchedule scheduleSleepTo = dbHelper.getMealSchedule(DayPart.Sleep, TimePart.After);

                if(scheduleSleepTo != null){
                    sleepTo.setSummary(scheduleSleepTo.getTimestampAsText());
                }
            }
            catch(Exception e){
            }
        }

        /**
         * Calling stopService before startService makes a running SleepService go through a full
         * restart instead of just receiving another start command.
         */
        private void restartService(){
            Intent serviceIntent = new Intent(SleepPreferencesFragment.this.getActivity(),
                    SleepService.class);
            SleepPreferencesFragment.this.getActivity().stopService(serviceIntent);
            SleepPreferencesFragment.this.getActivity().startService(serviceIntent);
        }

        /**
         * Opens a picker preset to the stored time for the given day part and time part, and opens
         * nothing when no schedule is stored. The picked time is saved only if isValid12Hrs
         * accepts it against the other end of the sleep period.
         */
        private void showTimeDialog(final Preference preference, DayPart dayPart, TimePart timePart){
            final MealSchedule schedule = ApplicationEx.getInstance().getDatabaseHelper()
                    .getMealSchedule(dayPart, timePart);
            if (schedule == null)
                return;

            // Starting from the stored timestamp keeps its date, and only the hour and minute are
            // replaced when a time is picked.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(schedule.getTimestamp());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            TimePickerDialog mTimePicker;
            // The final false argument asks for a 12-hour picker with AM/PM instead of a 24-hour
            // one.
            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    calendar.set(Calendar.MINUTE, selectedMinute);
                    // For a new bed time the stored wake time is the other end of the period, and
                    // the new bed time is passed first to the check.
                    if("label_sleep_from".equals(preference.getKey())) {

                        MealSchedule schedule1 = ApplicationEx.getInstance().getDatabaseHelper()
                                .getMealSchedule(DayPart.Sleep, TimePart.After);
                        if (schedule1 == null)
                            return;

                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(schedule1.getTimestamp());
                        boolean valid = isValid12Hrs(calendar, calendar1);
                        if (valid) {
                            schedule.setTimestamp(calendar.getTime());
                            ApplicationEx.getInstance().getDatabaseHelper().upsertMealSchedule(schedule);
                            preference.setSummary(schedule.getTimestampAsText());
                            // Saving, the summary update and the listener call happen only for a
                            // valid pair. An invalid pair leaves the stored time and summary
                            // unchanged, and a toast gives the reason.
                            SettingsActivity.onMealTimeChangeListener.onMealTimeChanged();
                        }
                    }
                    else if ("label_sleep_to".equals(preference.getKey())){
                        MealSchedule schedule1 = ApplicationEx.getInstance().getDatabaseHelper()
                                .getMealSchedule(DayPart.Sleep, TimePart.Before);
                        if (schedule1 == null)
                            return;

                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(schedule1.getTimestamp());

                        boolean valid = isValid12Hrs(calendar1, calendar);
                        if(valid) {
                            schedule.setTimestamp(calendar.getTime());
                            ApplicationEx.getInstance().getDatabaseHelper().upsertMealSchedule(schedule);
                            preference.setSummary(schedule.getTimestampAsText());
                            SettingsActivity.onMealTimeChangeListener.onMealTimeChanged();
                        }
                    }
                }
            }, hour, minute, false);
            mTimePicker.show();
        }

        /**
         * Checks a bed time (first argument) against a wake time (second) and shows a toast with
         * the result. Both calendars are changed in place: bed takes the wake date, and wake may
         * move a day ahead, so the caller's bed calendar carries that date when it is saved.
         */
        boolean isValid12Hrs(Calendar calendar, Calendar calendar1){
            // Bed is first put on wake's date. A bed time then later than the wake time is taken to
            // cross midnight, and wake moves one day forward.
            calendar.set(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DATE));
            if (calendar.getTimeInMillis()>calendar1.getTimeInMillis()){
                calendar1.add(Calendar.DATE,1);
            }

            // Example: bed 23:00 and wake 07:00 fall on the same date with bed later, so wake
            // moves to the next day and diff is 8 hours, which is valid. Bed 22:00 and wake 11:00
            // stay on one date and give 13 hours, which is refused.
            long diff = calendar1.getTimeInMillis() - calendar.getTimeInMillis();
            boolean valid= false;
            long hours =0, minutes= 0L;
            // After the shift, diff is zero only when both times are equal, and that case takes
            // the else branch with its toast.
            if(diff > 0L){
                if (calendar.equals(calendar1)){
                    CommonUtils.showMsgToast(getActivity(),"Bed time and wake time can not be same");
                }
                else if (diff > 12 * 60 * 60 * 1000){
                    CommonUtils.showMsgToast(getActivity(),"Total sleep can not be more than 12 hrs");
                }
                else{
                    valid = true;
                }
            }
            else{
                CommonUtils.showMsgToast(getActivity(),"Bed time can not be after wake time");
            }


            if (valid){
                // Hours and leftover minutes are shown without zero padding, so 8 h 5 min reads
                // 8:5.
                hours = TimeUnit.MILLISECONDS.toHours(diff);
                minutes = TimeUnit.MILLISECONDS.toMinutes(diff) -
                        TimeUnit.HOURS.toMinutes(hours);
                CommonUtils.showMsgToast(getActivity(),hours + ":"+ minutes +" hrs of sleep");
            }
            return valid;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // Uses the same translucent white background that is set behind the header list.
            view.setBackgroundColor(getResources().getColor(R.color.white_translucent));

            return view;
        }
    }

    /**
     * A plain fragment with a confirm step: Continue hides the confirmation, shows the updating
     * layout and starts a master sync, and the activity's MASTER_SYNC_COMPLETE receiver then
     * closes the screen.
     */
    public static class SyncPreferencesFragment extends Fragment implements View.OnClickListener{
        Button btnContinue;
        LinearLayout layoutConfirm, layoutUpdating;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_sync, container, false);
            rootView.setBackgroundColor(getResources().getColor(R.color.white_translucent));

            btnContinue = (Button) rootView.findViewById(R.id.btn_sync_continue);
            layoutConfirm = (LinearLayout) rootView.findViewById(R.id.layout_confirm_sync);
            layoutUpdating = (LinearLayout) rootView.findViewById(R.id.layout_updating);

            btnContinue.setOnClickListener(this);

            return rootView;
        }

        @Override
        public void onClick(View v) {
            // Comparing ids lets this one listener serve any view it is set on; only Continue is
            // wired here.
            if(v.getId() == btnContinue.getId()){
                layoutConfirm.setVisibility(View.GONE);
                layoutUpdating.setVisibility(View.VISIBLE);
                startService();
            }
        }

        private void startService(){
            // The syncType extra MASTER_SYNC tells SyncInDBIntentService which sync to run.
            Bundle b = new Bundle();
            b.putString("syncType", "MASTER_SYNC");

            Intent intent = new Intent(getActivity(), SyncInDBIntentService.class);
            intent.putExtras(b);
            getActivity().startService(intent);
        }
    }

    /**
     * Shows whether the device has a step counter and a linear accelerometer, as summaries of two
     * display-only entries.
     */
    public static class LocalSensorsPreferencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preference_local_sensors);

            ApplicationEx.getInstance().getDatabaseHelper();

            Preference stepSensorStatus = getPreferenceScreen().findPreference("label_local_sensor_step");
            // Each check has its own try, so a failure in the first still lets the second run; a
            // failed check leaves its summary as set in the XML.
            try{
                if(SensorUtils.isKitKatWithStepCounter(getActivity())){
                    stepSensorStatus.setSummary("Available");
                }
                else {
                    stepSensorStatus.setSummary("Not Available");
                }
            }
            catch(Exception e){
            }

            Preference accelerometerSensorStatus = getPreferenceScreen().findPreference("label_local_sensor_accelerometer");
            try{
                if(SensorUtils.hasLinearAccelerometer(getActivity())){
                    accelerometerSensorStatus.setSummary("Available");
                }
                else {
                    accelerometerSensorStatus.setSummary("Not Available");
                }
            }
            catch(Exception e){
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            view.setBackgroundColor(getResources().getColor(R.color.white_translucent));

            return view;
        }
    }

    /**
     * Pill reminders on or off: the choice is stored as the PILL_REMINDER notification setting
     * and handed to the notification toggle listener, which arms or cancels the pill alarms.
     */
    public static class NotificationPreferencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_notifications);

            final DatabaseHelper dbHelper = ApplicationEx.getInstance().getDatabaseHelper();
            // A missing setting counts as allowed, so the switch starts on until a choice has been
            // stored.
            NotificationSetting setting = dbHelper.getNotificationSetting(NotificationType.PILL_REMINDER);
            SwitchPreference pillReminders = (SwitchPreference) findPreference("pill_reminder_notifications");
            pillReminders.setChecked(setting == null || setting.isAllowed());
            pillReminders.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean allowed = (Boolean) newValue;
                    // The choice is stored before the listener is told, so anything the listener
                    // reads from the database already sees the new value.
                    dbHelper.updateNotificationSetting(NotificationType.PILL_REMINDER, allowed);
                    if (SettingsActivity.onNotificationToggleListener != null)
                        SettingsActivity.onNotificationToggleListener.onNotificationToggled(allowed);
                    return true;
                }
            });
        }
    }

    /**
     * Shows the app name, version, database version and server host, and toggles developer mode
     * after a run of taps on the version entry.
     */
    public static class AboutPreferencesFragment extends PreferenceFragment{

        private boolean isDeveloper;
        /**
         * Counts taps in the current run; it returns to 0 when resetCounter runs three seconds
         * after the run's first tap, or when the threshold is reached.
         */
        private int counter = 0;
        private final int COUNTER_THRESHOLD = 7;
        private Handler handler;

        /**
         * isDeveloper starts from the stored flag, and the tap handler then keeps it in step with
         * what it saves.
         */
        public AboutPreferencesFragment(){
            isDeveloper = SharedPreferenceManager.getInstance(getActivity()).getPreferenceDeveloper();
            handler = new Handler();
        }

        Runnable resetCounter = new Runnable() {

            @Override
            public void run() {
                counter = 0;
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState){

            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preference_about);

            Preference about = getPreferenceScreen().findPreference("label_about_version_key");

            // One toast is reused for the countdown, so each tap replaces its text instead of
            // queueing a new toast.
            final Toast tempToast = Toast.makeText(getActivity(), "message", Toast.LENGTH_SHORT);

            about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The first tap of a run schedules the reset, so all seven taps must land
                    // within 3000 ms of it. Example: taps 3 to 6 show 4, 3, 2 and 1 clicks left,
                    // and tap 7 flips the flag.
                    if (counter == 0) {
                        handler.postDelayed(resetCounter, 3000);
                    }
                    counter++;

                    // The countdown is shown only while developer mode is off; turning it off
                    // takes seven taps with no countdown.
                    if (!isDeveloper && counter >= 3 && counter < COUNTER_THRESHOLD) {
                        tempToast.setText(COUNTER_THRESHOLD - counter + " clicks away from being a developer");
                        tempToast.show();
                    }
                    if (counter == COUNTER_THRESHOLD) {
                        tempToast.cancel();
                        handler.removeCallbacks(resetCounter);
                        counter = 0;

                        // Reaching the threshold toggles the flag, so the same gesture enables or
                        // disables developer settings.
                        isDeveloper = !isDeveloper;

                        SharedPreferenceManager.getInstance(getActivity()).setPreferenceDeveloper(isDeveloper);


                        if(isDeveloper){

                            Toast.makeText(getActivity(),"Enabled developer settings", Toast.LENGTH_SHORT).show();

                        }
                        else{
                            Toast.makeText(getActivity(),"Disabled developer settings", Toast.LENGTH_SHORT).show();
                        }

                        // Rebuilds the options menu, so onCreateOptionsMenu adds or drops the
                        // developer log menu to match the new flag.
                        getActivity().invalidateOptionsMenu();
                    }
                    return true;
                }
            });
            // Each summary below has its own try, so one failure leaves only that summary unset.
            try{
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                about.setSummary(pInfo.versionName);
            }
            catch (Exception e){
            }


            Preference dbVersion = getPreferenceScreen()
                    .findPreference("label_about_database_version_key");
            try{
                int dbVer = ApplicationEx.getInstance().getDatabaseHelper().getDatabaseVersion();
                dbVersion.setSummary(String.valueOf(dbVer));
            } catch (Exception e) {

            }

            Preference appName = getPreferenceScreen().findPreference("label_about_app_key");
            try{
                ApplicationInfo applicationInfo =
                        getActivity().getPackageManager()
                                .getApplicationInfo(getActivity().getPackageName(), 0);
                String appNameStr = (String) getActivity().getPackageManager()
                        .getApplicationLabel(applicationInfo);
                appName.setSummary(appNameStr);
            }
            catch (Exception e){
            }

            // The summary shows only the host part of the address; if the string cannot be parsed
            // as a URL, the whole string is shown.
            Preference server = getPreferenceScreen().findPreference("label_about_server_key");
            try{
                String serverAddress = "https://server.tracker.example";
                URL u = new URL(serverAddress);
                server.setSummary(u.getHost());
            }
            catch (Exception e){
                server.setSummary("https://server.tracker.example");
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            view.setBackgroundColor(getResources().getColor(R.color.white_translucent));

            return view;
        }
    }
}
