/*
 * Runs in the background to record sleep periods and step counts into the app database and
 * announce updates through local broadcasts. A preference read in onCreate picks how sleep is
 * measured: by accelerometer stillness or by the gap between the screen turning off and the next
 * unlock. Either way, each finished interval becomes a Sleep record handed to splitSleepHours.
 * That method cuts the record at the edges of the sleep window set by the two sleep meal
 * schedules, then upserts each piece. Steps come from the hardware step counter when SensorUtils
 * reports one, otherwise from the inner StepDetector fed with accelerometer samples. Sensor
 * callbacks run on HandlerThreads created in onCreate, and the sensor listeners are registered in
 * onStartCommand.
 */
package com.peltatra.edelweiss.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.BuildConfig;
import com.peltatra.edelweiss.models.DayPart;
import com.peltatra.edelweiss.models.MealSchedule;
import com.peltatra.edelweiss.models.Sleep;
import com.peltatra.edelweiss.models.Step;
import com.peltatra.edelweiss.models.TimePart;
import com.peltatra.edelweiss.models.WeightGranularityType;
import com.peltatra.edelweiss.receiver.ServiceDestroyReceiver;
import com.peltatra.edelweiss.utils.SensorUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SleepService extends Service {

    /**
     * Compared in addSleep with the seconds between a new sleep's start and the latest stored
     * sleep time; a gap of 45 seconds merges the two, 90 seconds does not.
     */
    static final int MERGE_SLEEP_THRESHOLD = 60; // seconds
    /**
     * Static, so other components can read it without binding; set in onStartCommand and cleared
     * in onDestroy.
     */
    public static boolean isServiceRunning = false;

    /**
     * Set in onCreate from the "sleep_method" preference, default true; false switches sleep
     * tracking to screen lock events.
     */
    private boolean isSleepMethodAccelerometer;

    private SensorManager sensorManager;
    private Sensor gravitySensor;
    private Sensor stepSensor;
    /**
     * The all-zero starting values make calculateSleep skip comparison until a first sample has
     * been stored, because the comparison needs every axis to be non-zero.
     */
    private float previousPositionX = 0;
    private float previousPositionY = 0;
    private float previousPositionZ = 0;
    /**
     * Start of the interval currently being measured; moved forward whenever movement stops, the
     * screen turns off after an unlock, or an accelerometer sleep is stored.
     */
    private Date sleepStartTime;
    private boolean wasMoving;

    private StepDetector stepDetector;
    /**
     * Stays false until onCreate asks SensorUtils; it decides which step source is used and
     * whether stepDetector exists.
     */
    private boolean hasStepSensor;

    /**
     * Sensor events are delivered on these threads, so sleep and step calculations run off the
     * main thread; the step thread is created only when a step counter exists.
     */
    private HandlerThread handlerThreadSleep;
    private HandlerThread handlerThreadStep;
    private Handler handlerSleep;
    private Handler handlerStep;

    /**
     * Starts true so the first screen-off marks a sleep start; a second screen-off without an
     * unlock in between keeps the earlier start.
     */
    private boolean isUserPresent;
    /**
     * Read once in the constructor and stored as text in every Sleep this service creates.
     */
    long crnId;

    /**
     * Registered only when the screen lock method is selected; SCREEN_ON is received but ignored.
     */
    private BroadcastReceiver screenOnOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (isUserPresent) {
                    sleepStartTime = Calendar.getInstance().getTime();
                    isUserPresent = false;
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // nothing to do until the user unlocks the device
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                // The unlock ends the interval; sleepStartTime is not reset here because the next
                // screen-off sets it again.
                isUserPresent = true;
                calculateSleepWithScreenLockEvents();
            }
        }
    };

    /**
     * One listener serves both sensors; the sensor type in each event decides whether sleep, steps
     * or both are updated.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Accelerometer samples arrive in both modes because the accelerometer is always
                // registered, so sleep is only derived when that method is chosen.
                if (isSleepMethodAccelerometer) {
                    calculateSleep(event);
                }

                // Without a hardware counter the same samples drive the software step detector.
                if (!hasStepSensor) {
                    stepDetector.onSensorChanged(event);
                }
            } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                // The step counter sensor reports a cumulative total in values[0], which is
                // rounded and compared with the stored reading.
                float steps = event.values[0];
                calculateSteps(Math.round(steps));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

            // stepDetector is created only when there is no step counter, so this guard prevents
            // calling into a null detector.
            if (!hasStepSensor) {
                stepDetector.onAccuracyChanged(sensor, accuracy);
            }
        }
    };

    /**
     * Runs before onCreate, so the first interval is measured from the moment the service object
     * is built; it also reads the profile through the application singleton.
     */
    public SleepService() {

        sleepStartTime = Calendar.getInstance().getTime();
        wasMoving = false;

        hasStepSensor = false;

        this.isUserPresent = true;

        this.crnId = ApplicationEx.getInstance().getDatabaseHelper().getUserProfile().getCrnID();
    }

    /**
     * Measures whole minutes from the screen-off time to now; an unlock less than a minute after
     * screen-off stores nothing. Records at or below BuildConfig.sleep_threshold minutes are
     * flagged as synced before splitting; unlike the accelerometer path, nothing is broadcast.
     */
    private void calculateSleepWithScreenLockEvents() {
        Calendar calendar = Calendar.getInstance();
        long minSleptSincePrev = timeDiffInMinutes(sleepStartTime, calendar.getTime());
        if (minSleptSincePrev > 0) {
            MealSchedule mealBefore = ApplicationEx.getInstance().getDatabaseHelper().getMealSchedule(DayPart.Sleep, TimePart.Before);
            MealSchedule mealAfter = ApplicationEx.getInstance().getDatabaseHelper().getMealSchedule(DayPart.Sleep, TimePart.After);
            boolean isRegularHours = Sleep.isRegularHours(mealBefore, mealAfter, sleepStartTime, calendar.getTime());

            Sleep s = new Sleep("0", String.valueOf(crnId), sleepStartTime, calendar.getTime(), calendar.getTime(), "watchyourhealth", minSleptSincePrev, isRegularHours, false);
            if (minSleptSincePrev <= BuildConfig.sleep_threshold) {
                s.setSynced(true);
            }

            splitSleepHours(s, minSleptSincePrev, isRegularHours, mealAfter, mealBefore);
        }
    }

    /**
     * Truncates toward zero, so 119,999 ms gives 1 minute and 59,999 ms gives 0; the result is
     * negative if the end precedes the start.
     */
    private long timeDiffInMinutes(Date dateStart, Date dateEnd) {
        long diff = dateEnd.getTime() - dateStart.getTime();
        long min = TimeUnit.MILLISECONDS.toMinutes(diff);
        return min;
    }

    /**
     * A change larger than 1 on any axis since the previous sample counts as movement; for example
     * x going from 9.8 to 8.5 differs by -1.3 and marks the device as moving. Only changes between
     * moving and still trigger work.
     */
    void calculateSleep(SensorEvent event) {
        float currentPositionX = event.values[0];
        float currentPositionY = event.values[1];
        float currentPositionZ = event.values[2];

        if (previousPositionX != 0 && previousPositionY != 0 && previousPositionZ != 0) {
            boolean isMoving = false;
            float diffx = currentPositionX - previousPositionX;
            float diffy = currentPositionY - previousPositionY;
            float diffz = currentPositionZ - previousPositionZ;

            if (diffx > 1 || diffx < -1 || diffy > 1 || diffy < -1 || diffz > 1 || diffz < -1)
                isMoving = true;

            if (isMoving != wasMoving) {
                // A switch from still to moving closes the interval that started when stillness
                // began.
                if (isMoving) {
                    Calendar calendar = Calendar.getInstance();
                    long minSleptSincePrev = timeDiffInMinutes(sleepStartTime, calendar.getTime());

                    if (!wasMoving && minSleptSincePrev > 0) {
                        MealSchedule mealBefore = ApplicationEx.getInstance().getDatabaseHelper().getMealSchedule(DayPart.Sleep, TimePart.Before);
                        MealSchedule mealAfter = ApplicationEx.getInstance().getDatabaseHelper().getMealSchedule(DayPart.Sleep, TimePart.After);
                        boolean isRegularHours = Sleep.isRegularHours(mealBefore, mealAfter, sleepStartTime, calendar.getTime());

                        Sleep s = new Sleep("0", String.valueOf(crnId), sleepStartTime, calendar.getTime(), calendar.getTime(), "watchyourhealth", minSleptSincePrev, isRegularHours, false);
                        if (minSleptSincePrev <= BuildConfig.sleep_threshold) {
                            s.setSynced(true);
                        }

                        splitSleepHours(s, minSleptSincePrev, isRegularHours, mealAfter, mealBefore);
                        // The next interval starts now, and the stored minutes are sent on the
                        // "accelerometer" channel through the long overload of sendMessage.
                        sleepStartTime = calendar.getTime();
                        sendMessage(minSleptSincePrev);
                    }

                    wasMoving = true;
                } else {
                    // A switch from moving to still starts a new candidate sleep at this moment.
                    Calendar calendar = Calendar.getInstance();
                    if (wasMoving) {
                        sleepStartTime = calendar.getTime();
                    }

                    wasMoving = false;
                }
            }
        }

        // Stored after the comparison so each sample is measured against the one before it.
        previousPositionX = currentPositionX;
        previousPositionY = currentPositionY;
        previousPositionZ = currentPositionZ;
    }

    /**
     * Builds the sleep window from the Before and After sleep meal schedules, using next midnight
     * as the reference. When the Before hour is later than the After hour, as with 22:00 and
     * 06:00, the window crosses midnight and starts either today or yesterday depending on where
     * today's Before time falls relative to that midnight; otherwise both ends come from today, as
     * with 01:00 to 07:00.
     */
    void splitSleepHours(Sleep s, long minSlept, boolean isRegularHours, MealSchedule mealAfter, MealSchedule mealBefore) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);
        Date todayTimestamp, tomorrowTimestamp;

        if (mealBefore.getTimestamp().getHours() > mealAfter.getTimestamp().getHours()) {
            if (Sleep.isBeforeTimeRange(mealBefore.getTodayTimestamp(), calendar.getTime())) {
                todayTimestamp = mealBefore.getTodayTimestamp();
                tomorrowTimestamp = mealAfter.getTomorrowTimestamp();
            } else {
                todayTimestamp = mealBefore.getYesterdayTimestamp();
                tomorrowTimestamp = mealAfter.getTodayTimestamp();
            }
        } else {
            todayTimestamp = mealBefore.getTodayTimestamp();
            tomorrowTimestamp = mealAfter.getTodayTimestamp();
        }

        // These four flags place the sleep's start and end against the window edges and select one
        // of the branches below.
        boolean isFromTimeBeforeToday = Sleep.isBeforeTimeRange(s.getFromTime(), todayTimestamp);
        boolean isFromTimeBeforeTomorrow = Sleep.isBeforeTimeRange(s.getFromTime(), tomorrowTimestamp);

        boolean isToTimeAfterTomorrow = Sleep.isAfterTimeRange(s.getToTime(), tomorrowTimestamp);
        boolean isToTimeAfterToday = Sleep.isAfterTimeRange(s.getToTime(), todayTimestamp);

        // Whole days between start and end as Sleep computes them; a positive value adds pieces
        // for earlier days.
        int diffDays = Sleep.timeDiffInDays(s.getFromTime(), s.getToTime());

        ArrayList<Sleep> applicableSleeps = new ArrayList<Sleep>();
        // Sleeps for multiple days should be handled differently
        if (isFromTimeBeforeToday && isToTimeAfterTomorrow) {
            // Sleep covering the whole window yields three pieces, and only the middle one is
            // flagged as regular hours. With a 22:00 to 06:00 window, 21:00 to 07:00 becomes 60,
            // 480 and 60 minutes.
            applicableSleeps.add(new Sleep(s.getServerId(), s.getCrnID(), s.getFromTime(), todayTimestamp, todayTimestamp, "watchyourhealth",
                    timeDiffInMinutes(s.getFromTime(), todayTimestamp), false, s.isSynced()));
            applicableSleeps.add(new Sleep(s.getServerId(), s.getCrnID(), todayTimestamp, tomorrowTimestamp, tomorrowTimestamp, "watchyourhealth",
                    timeDiffInMinutes(todayTimestamp, tomorrowTimestamp), true, s.isSynced()));
            applicableSleeps.add(new Sleep(s.getServerId(), s.getCrnID(), tomorrowTimestamp, s.getToTime(), s.getTimestamp(), "watchyourhealth",
                    timeDiffInMinutes(tomorrowTimestamp, s.getToTime()), false, s.isSynced()));
            addPartSleep(applicableSleeps);

            addSleepBetweenDays(s, todayTimestamp, tomorrowTimestamp, diffDays);
        } else if (isFromTimeBeforeToday && !isToTimeAfterTomorrow && isToTimeAfterToday) {
            // Starts before the window and ends inside it: the part before the window is irregular
            // and the part inside it is regular.
            applicableSleeps.add(new Sleep(s.getServerId(), s.getCrnID(), s.getFromTime(), todayTimestamp, todayTimestamp, "watchyourhealth",
                    timeDiffInMinutes(s.getFromTime(), todayTimestamp), false, s.isSynced()));
            applicableSleeps.add(new Sleep(s.getServerId(), s.getCrnID(), todayTimestamp, s.getToTime(), s.getTimestamp(), "watchyourhealth",
                    timeDiffInMinutes(todayTimestamp, s.getToTime()), true, s.isSynced()));
            addPartSleep(applicableSleeps);

            addSleepBetweenDays(s, todayTimestamp, tomorrowTimestamp, diffDays);
        } else if (!isFromTimeBeforeToday && isToTimeAfterTomorrow && isFromTimeBeforeTomorrow) {
            // Starts inside the window and ends after it: the inside part is regular, the
            // remainder is not.
            applicableSleeps.add(new Sleep(s.getServerId(), s.getCrnID(), s.getFromTime(), tomorrowTimestamp, tomorrowTimestamp, "watchyourhealth",
                    timeDiffInMinutes(s.getFromTime(), tomorrowTimestamp), true, s.isSynced()));
            applicableSleeps.add(new Sleep(s.getServerId(), s.getCrnID(), tomorrowTimestamp, s.getToTime(), s.getTimestamp(), "watchyourhealth",
                    timeDiffInMinutes(tomorrowTimestamp, s.getToTime()), false, s.isSynced()));
            addPartSleep(applicableSleeps);

            addSleepBetweenDays(s, todayTimestamp, tomorrowTimestamp, diffDays);
        } else if (isToTimeAfterToday && isFromTimeBeforeTomorrow) {
            // Entirely inside the window, the record is stored unchanged.
            applicableSleeps.add(s);
            addPartSleep(applicableSleeps);

            addSleepBetweenDays(s, todayTimestamp, tomorrowTimestamp, diffDays);
        } else {
            // This is the scenario where objective is to update sleep for previous days which do not have encompassed within todayTimestamp and tomorrowTimestamp
            if (diffDays >= 0) {
                // Pieces are built for each day between start and end, aligned to the window
                // shifted back by whole days.
                ArrayList<Sleep> tmpSpliteedSleeps = addAllSleepDays(s, todayTimestamp, tomorrowTimestamp);
                addPartSleep(tmpSpliteedSleeps);
            } else {
                // Default handling
                addSleep(s, minSlept, isRegularHours);
            }
        }
    }

    /**
     * Pieces of zero or fewer minutes are skipped, which happens when a cut point coincides with
     * the sleep's start or end.
     */
    void addPartSleep(ArrayList<Sleep> applicableSleeps) {
        for (Sleep a : applicableSleeps) {
            if (a.getMinsSlept() > 0) {
                ApplicationEx.getInstance().getDatabaseHelper().upsertSleep(a, true);
            }
        }
    }

    /**
     * Only sleeps spanning at least one day boundary add pieces for earlier days.
     */
    void addSleepBetweenDays(Sleep sleep, Date todayTimestamp, Date tomorrowTimestamp, int diffDays) {
        if (diffDays > 0) {
            addPartSleep(addSleepDays(sleep, todayTimestamp, tomorrowTimestamp));
        }
    }

    /**
     * Creates one regular-hours piece per earlier day, shifting both window edges back by diffDays
     * minus i days through Sleep.addToTimestamp; with diffDays of 2 the shifts are -2 and then -1.
     * The first piece starts at the sleep's own start when that falls after the shifted window
     * start.
     */
    ArrayList<Sleep> addSleepDays(Sleep sleep, Date todayTimestamp, Date tomorrowTimestamp) {
        ArrayList<Sleep> sleeps = new ArrayList<Sleep>();
        if (sleep.getMinsSlept() <= 0) {
            return sleeps;
        }

        int diffDays = Sleep.timeDiffInDays(sleep.getFromTime(), sleep.getToTime());
        for (int i = 0; i < diffDays; i++) {
            int diffDays1 = diffDays - i;
            Date startTimestamp = Sleep.addToTimestamp(todayTimestamp, -diffDays1);
            if (i == 0 && Sleep.isAfterTimeRange(sleep.getFromTime(), startTimestamp)) {
                startTimestamp = sleep.getFromTime();
            }

            Date endTimestamp;
            if (Sleep.isBeforeTimeRange(sleep.getToTime(), tomorrowTimestamp) && i == diffDays) {
                endTimestamp = tomorrowTimestamp;
            } else {
                endTimestamp = Sleep.addToTimestamp(tomorrowTimestamp, -diffDays1);
            }

            Sleep s = new Sleep(sleep.getServerId(), sleep.getCrnID(), startTimestamp, endTimestamp, endTimestamp, "watchyourhealth",
                    timeDiffInMinutes(startTimestamp, endTimestamp), true, sleep.isSynced());
            sleeps.add(s);
        }

        return sleeps;
    }

    /**
     * Loops over diffDays plus one days, including the day the sleep ends. A day yields a piece
     * only when the sleep ends after that day's shifted start; the first start and last end are
     * clamped to the sleep's own times, and the regular flag depends on how the sleep start
     * compares with the piece start.
     */
    ArrayList<Sleep> addAllSleepDays(Sleep sleep, Date todayTimestamp, Date tomorrowTimestamp) {
        ArrayList<Sleep> sleeps = new ArrayList<Sleep>();
        if (sleep.getMinsSlept() <= 0) {
            return sleeps;
        }

        // shift the window back one day when the sleep ends before todayTimestamp
        Date localTodayTimestamp = todayTimestamp, localTomorrowTimestamp = tomorrowTimestamp;
        if (Sleep.isAfterTimeRange(todayTimestamp, sleep.getToTime())) {
            localTodayTimestamp = Sleep.addToTimestamp(todayTimestamp, -1);
            localTomorrowTimestamp = Sleep.addToTimestamp(tomorrowTimestamp, -1);
        }

        int diffDays = Sleep.timeDiffInDays(sleep.getFromTime(), sleep.getToTime());
        for (int i = 0; i <= diffDays; i++) {
            int diffDays1 = diffDays - i;
            Date startTimestamp = Sleep.addToTimestamp(localTodayTimestamp, -diffDays1);
            if (Sleep.isAfterTimeRange(sleep.getToTime(), startTimestamp)) {
                if (i == 0 && Sleep.isBeforeTimeRange(localTodayTimestamp, sleep.getFromTime())) {
                    startTimestamp = sleep.getFromTime();
                }

                Date endTimestamp = Sleep.addToTimestamp(localTomorrowTimestamp, -diffDays1);
                if (i == diffDays && Sleep.isBeforeTimeRange(sleep.getToTime(), endTimestamp)) {
                    endTimestamp = sleep.getToTime();
                }

                Sleep s;
                if (Sleep.isBeforeTimeRange(sleep.getFromTime(), startTimestamp) && !Sleep.isAfterTimeRange(startTimestamp, sleep.getFromTime())) {
                    s = new Sleep(sleep.getServerId(), sleep.getCrnID(), startTimestamp, endTimestamp, endTimestamp, "watchyourhealth",
                            timeDiffInMinutes(startTimestamp, endTimestamp), false, sleep.isSynced());
                } else {
                    s = new Sleep(sleep.getServerId(), sleep.getCrnID(), startTimestamp, endTimestamp, endTimestamp, "watchyourhealth",
                            timeDiffInMinutes(startTimestamp, endTimestamp), true, sleep.isSynced());
                }
                sleeps.add(s);
            }
        }

        return sleeps;
    }

    /**
     * Merges into the latest stored sleep when the new start is at most 60 seconds after the
     * latest stored sleep time, the sleep is in regular hours and such a record exists. The merge
     * adds the minutes and moves the end time; otherwise the record is inserted as is.
     */
    void addSleep(Sleep sleep, long minSlept, boolean isRegularHours) {
        Date latestSleepTime = ApplicationEx.getInstance().getDatabaseHelper().getLatestSleepDateByDataSource("watchyourhealth");
        long timeDiff = (sleep.getFromTime().getTime() - latestSleepTime.getTime()) / 1000;

        Sleep latestSleep = ApplicationEx.getInstance().getDatabaseHelper().getLatestSleepByDataSource("watchyourhealth");
        if ((timeDiff <= SleepService.MERGE_SLEEP_THRESHOLD) && isRegularHours && latestSleep != null) {
            // merge previous sleep with new one
            latestSleep.setMinsSlept(latestSleep.getMinsSlept() + minSlept);
            latestSleep.setToTime(sleep.getToTime());
            latestSleep.setTimestamp(sleep.getTimestamp());
            ApplicationEx.getInstance().getDatabaseHelper().upsertSleep(latestSleep, false);
        } else {
            ApplicationEx.getInstance().getDatabaseHelper().upsertSleep(sleep, true);
        }
    }

    /**
     * The first reading of a day is stored as the baseline. With a step counter, a drop below the
     * last reading means the counter restarted, so the baseline becomes zero; only a rise over a
     * known reading counts, as 1250 against 1200 gives 50. In accelerometer mode every call counts
     * one step.
     */
    void calculateSteps(int steps) {
        Date today = Calendar.getInstance().getTime();
        int lastReading = ApplicationEx.getInstance().getDatabaseHelper().getLastStepReading(today);
        int currentSteps = 0;

        if (ApplicationEx.getInstance().getDatabaseHelper().getStepsRowCount(today) == 0) {
            Step step = new Step();
            step.setLastReading(steps);
            step.setSource("watchyourhealth");
            step.setTimestamp(Calendar.getInstance().getTime());
            ApplicationEx.getInstance().getDatabaseHelper().upsertSteps(step);
        }

        // TYPE_STEP_COUNTER
        if (hasStepSensor) {
            // reset, when rebooted
            if (steps < lastReading) {
                ApplicationEx.getInstance().getDatabaseHelper().resetLastReading();
                lastReading = 0;
            }

            // count only the increase over a known previous reading
            if (lastReading != 0 && steps > lastReading) {
                currentSteps = steps - lastReading;
            }
        } else {
            // TYPE_ACCELEROMETER
            currentSteps = 1;
        }

        // Stored with hourly granularity together with the raw reading, then broadcast through the
        // int overload on the "step-counter" channel.
        Step step = new Step(today, currentSteps, steps, "watchyourhealth", WeightGranularityType.Hourly.ordinal());
        ApplicationEx.getInstance().getDatabaseHelper().upsertSteps(step);
        sendMessage(currentSteps);
    }

    /**
     * Overloads differ only by parameter type: a long goes to "accelerometer" and an int to
     * "step-counter", so changing an argument's type changes the channel.
     */
    private void sendMessage(long sleep) {
        Intent intent = new Intent("accelerometer");
        // You can also include some extra data.
        intent.putExtra("accelerometer-sleep", sleep);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendMessage(int steps) {
        Intent intent = new Intent("step-counter");
        // You can also include some extra data.
        intent.putExtra("steps", steps);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once per service creation; changing the preference takes effect only after the
        // service is created again.
        isSleepMethodAccelerometer = sp.getBoolean("sleep_method", true);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        handlerThreadSleep = new HandlerThread("HandlerSleepService");
        handlerThreadSleep.start();
        handlerSleep = new Handler(handlerThreadSleep.getLooper());

        // The step sensor and its thread exist only in this branch; otherwise the software
        // detector is built and its steps reach calculateSteps one at a time.
        hasStepSensor = SensorUtils.isKitKatWithStepCounter(getApplicationContext());
        if (hasStepSensor) {
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

            handlerThreadStep = new HandlerThread("HandlerStepService");
            handlerThreadStep.start();
            handlerStep = new Handler(handlerThreadStep.getLooper());
        } else {
            stepDetector = new StepDetector();
            stepDetector.registerListener(new StepListener() {
                @Override
                public void onStep(long timeNs, int stepCount) {
                    calculateSteps(1);
                }
            });
        }

        // Registered only in screen lock mode; onDestroy checks the same flag before
        // unregistering.
        if (!isSleepMethodAccelerometer) {
            registerScreenOnOffReceivers();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        this.isServiceRunning = true;

        // The accelerometer is registered in both modes because it supplies both sleep movement
        // and software steps; events arrive on the sleep handler's thread.
        sensorManager.registerListener(sensorEventListener, gravitySensor, SensorManager.SENSOR_DELAY_GAME, handlerSleep);

        if (hasStepSensor) {
            sensorManager.registerListener(sensorEventListener, stepSensor, SensorManager.SENSOR_DELAY_UI, handlerStep);
        }

        // START_STICKY asks the system to restart the service after it is killed, which may
        // deliver a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; binding to it throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void registerScreenOnOffReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenOnOffReceiver, filter);
    }

    @Override
    public void onDestroy() {

        // Sends an explicit broadcast to ServiceDestroyReceiver before any teardown.
        Intent broadcastIntent = new Intent(this, ServiceDestroyReceiver.class);
        sendBroadcast(broadcastIntent);

        // Sensor delivery stops before the loopers it posts to are quit.
        sensorManager.unregisterListener(sensorEventListener);
        if (handlerThreadSleep != null && handlerThreadSleep.isAlive()) {
            try {
                handlerThreadSleep.quit();
            } catch (Exception ex) {

            }
        }

        if (handlerThreadStep != null && handlerThreadStep.isAlive()) {
            try {
                handlerThreadStep.quit();
            } catch (Exception ex) {

            }
        }

        // Exceptions from quitting threads and unregistering are swallowed so that super.onDestroy
        // always runs.
        if (!isSleepMethodAccelerometer && screenOnOffReceiver != null) {
            try {
                unregisterReceiver(screenOnOffReceiver);
            } catch (Exception ex) {

            }
        }

        this.isServiceRunning = false;
        super.onDestroy();
    }

    /**
     * Receives the event time in nanoseconds and the detector's running step count.
     */
    public interface StepListener {

        public void onStep(long timeNs, int stepCount);
    }

    /**
     * Averages the last 50 samples to estimate the gravity direction and projects each sample onto
     * it, subtracting the gravity magnitude to get vertical acceleration. Summing the last 10 of
     * those values gives a velocity estimate, and a step is reported when that estimate rises past
     * 4 at least 0.25 seconds after the previous step.
     */
    public class StepDetector {

        private static final float STEP_THRESHOLD = 4f;

        private static final int VEL_RING_SIZE = 10;
        private float velRing[] = new float[VEL_RING_SIZE];
        private int velRingCounter = 0;

        private static final int ACCEL_RING_SIZE = 50;
        private float[] accelRingX = new float[ACCEL_RING_SIZE];
        private float[] accelRingY = new float[ACCEL_RING_SIZE];
        private float[] accelRingZ = new float[ACCEL_RING_SIZE];

        private int accelRingCounter = 0;

        /**
         * 250,000,000 ns is 0.25 s, capping detection at four steps per second.
         */
        private static final int STEP_DELAY_NS = 250000000;
        private long lastStepTimeNs = 0;

        private float oldVelocityEstimate = 0;
        private int currentStep = 0;

        private StepListener listener;

        public void registerListener(StepListener listener) {
            this.listener = listener;
        }

        public void onSensorChanged(SensorEvent event) {
            updateAccel(
                    event.timestamp, event.values[0], event.values[1], event.values[2]);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Clears only the count; the sample rings and timing state are kept.
         */
        public void reset() {
            this.currentStep = 0;
        }

        public void updateAccel(long timeNs, float x, float y, float z) {
            float[] currentAccel = new float[3];
            currentAccel[0] = x;
            currentAccel[1] = y;
            currentAccel[2] = z;

            // First step is to update our guess of where the global z vector is
            accelRingCounter++;
            // The counter is incremented first, so the first sample fills slot 1; empty slots hold
            // zero, and dividing by min(counter, 50) averages only the samples seen so far, such
            // as by 3 after three samples.
            accelRingX[accelRingCounter % ACCEL_RING_SIZE] = currentAccel[0];
            accelRingY[accelRingCounter % ACCEL_RING_SIZE] = currentAccel[1];
            accelRingZ[accelRingCounter % ACCEL_RING_SIZE] = currentAccel[2];

            float[] worldZ = new float[3];
            worldZ[0] = SensorFusionMath.sum(accelRingX) / Math.min(accelRingCounter, ACCEL_RING_SIZE);
            worldZ[1] = SensorFusionMath.sum(accelRingY) / Math.min(accelRingCounter, ACCEL_RING_SIZE);
            worldZ[2] = SensorFusionMath.sum(accelRingZ) / Math.min(accelRingCounter, ACCEL_RING_SIZE);

            float gravity = SensorFusionMath.norm(worldZ);

            // Dividing by the gravity magnitude turns the averaged vector into a unit direction.
            worldZ[0] = worldZ[0] / gravity;
            worldZ[1] = worldZ[1] / gravity;
            worldZ[2] = worldZ[2] / gravity;

            // Close to zero while the device rests, positive when it accelerates upward along the
            // estimated gravity axis.
            float currentZ = SensorFusionMath.dot(worldZ, currentAccel) - gravity;

            velRingCounter++;

            velRing[velRingCounter % VEL_RING_SIZE] = currentZ;
            // Sum of the latest 10 vertical values; slots not yet written count as zero.
            float velocityEstimate = SensorFusionMath.sum(velRing);

            // Fires only on an upward crossing: with an old estimate of 3.2 and a new one of 4.6,
            // and 300 ms since the last step, one step is counted.
            if (velocityEstimate > STEP_THRESHOLD && oldVelocityEstimate <= STEP_THRESHOLD
                    && (timeNs - lastStepTimeNs > STEP_DELAY_NS)) {
                currentStep++;
                // registerListener must be called before samples arrive, as onCreate does.
                listener.onStep(timeNs, currentStep);
                lastStepTimeNs = timeNs;
            }

            // Stored on every sample so a value that stays above the threshold counts only once.
            oldVelocityEstimate = velocityEstimate;
        }
    }
}
