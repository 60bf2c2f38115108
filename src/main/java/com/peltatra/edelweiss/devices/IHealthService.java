/*
 * Defines what a health data source must offer: a connection lifecycle plus queries for steps,
 * sleep, calories earned and burned, distance, water, weight and heart rate. No query returns a
 * value; each hands its answer to a one-method callback, so an implementation may answer at once
 * or later. The callback type chooses the granularity (one total, or hourly, daily, weekly or
 * monthly lists), and the date arguments give the day or the range. Connecting and disconnecting
 * report success and failure through separate callbacks, and the query methods take no error
 * callback at all.
 */
package com.peltatra.edelweiss.devices;

import com.peltatra.edelweiss.DatabaseHelper;

import java.util.Date;
import java.util.List;

/**
 * Nested interfaces here are implicitly public and static, so callers write
 * IHealthService.OnGetStepsListener; each callback has one abstract method, so a lambda can
 * implement it where the language level allows.
 */
public interface IHealthService {

    /**
     * The outcome comes through two callbacks, connectedListener on success and errorListener with
     * a message on failure; the contract does not fix which thread runs them.
     */
    void connect(OnConnectedListener connectedListener, OnErrorListener errorListener);

    void disconnect(OnDisconnectedListener disconnectedListener, OnErrorListener errorListener);

    /**
     * Unlike disconnect, close takes no callback, so the caller gets no signal of completion or
     * failure.
     */
    void close();

    /**
     * A caller can check this before querying, since the query methods have no way to report a
     * failure.
     */
    boolean isConnected();

    /**
     * The overloads of each query differ only in parameter types, mostly the listener type, so a
     * call such as getSteps(date, null) matches several of them and will not compile without a
     * cast naming the listener type.
     */
    void getSteps(Date date, OnGetStepsHourlyListener stepsListener);

    void getSteps(Date date, OnGetStepsListener stepsListener);

    /**
     * Range forms take a start and an end date, and the implementation decides whether the end is
     * inclusive.
     */
    void getSteps(Date startDate, Date endDate, OnGetStepsDailyListener stepsListener);

    void getSteps(Date startDate, Date endDate, OnGetStepsHourlyListener stepsListener);

    void getSteps(Date startDate, Date endDate, OnGetStepsWeeklyListener stepsListener);

    void getSteps(Date startDate, Date endDate, OnGetStepsMonthlyListener stepsListener);

    void getSleep(Date date, OnGetSleepListener sleepListener);

    void getSleep(Date date, OnGetSleepHourlyListener sleepListener);

    void getSleep(Date startDate, Date endDate, OnGetSleepDailyListener sleepListener);

    void getSleep(Date startDate, Date endDate, OnGetSleepWeeklyListener sleepListener);

    void getSleep(Date startDate, Date endDate, OnGetSleepMonthlyListener sleepListener);

    void getCaloriesEarned(Date date, OnGetCaloriesEarnedListener caloriesListener);

    void getCaloriesEarned(Date date, OnGetCaloriesEarnedHourlyListener caloriesListener);

    /**
     * The daily, weekly and monthly earned-calorie callbacks name their method onGetCalories, not
     * onGetCaloriesEarned as the single and hourly ones do, so code invoking them must use that
     * name.
     */
    void getCaloriesEarned(Date startDate, Date endDate, OnGetCaloriesEarnedDailyListener caloriesListener);

    void getCaloriesEarned(Date startDate, Date endDate, OnGetCaloriesEarnedWeeklyListener caloriesListener);

    void getCaloriesEarned(Date startDate, Date endDate, OnGetCaloriesEarnedMonthlyListener caloriesListener);

    void getCaloriesBurned(Date date, OnGetCaloriesBurnedListener caloriesListener);

    void getCaloriesBurned(Date date, OnGetCaloriesBurnedHourlyListener caloriesListener);

    void getCaloriesBurned(Date startDate, Date endDate, OnGetCaloriesBurnedDailyListener caloriesListener);

    void getCaloriesBurned(Date startDate, Date endDate, OnGetCaloriesBurnedWeeklyListener caloriesListener);

    void getCaloriesBurned(Date startDate, Date endDate, OnGetCaloriesBurnedMonthlyListener caloriesListener);

    void getDistance(Date date, OnGetDistanceListener distanceListener);

    void getDistance(Date date, OnGetDistanceHourlyListener distanceListener);

    void getDistance(Date startDate, Date endDate, OnGetDistanceDailyListener distanceListener);

    void getDistance(Date startDate, Date endDate, OnGetDistanceWeeklyListener distanceListener);

    void getDistance(Date startDate, Date endDate, OnGetDistanceMonthlyListener distanceListener);

    void getWater(Date startDate, Date endDate, OnGetWaterMonthlyListener waterListener);

    void getWater(Date startDate, Date endDate, OnGetWaterWeeklyListener waterListener);

    void getWater(Date startDate, Date endDate, OnGetWaterDailyListener waterListener);

    void getWater(Date date, OnGetWaterListener waterListener);

    void getWater(Date date, OnGetWaterHourlyListener waterListener);

    /**
     * The single weight and heart-rate queries take no date, so the implementation decides which
     * reading they report; weight has no hourly form, and heart rate has only a single value and a
     * daily list.
     */
    void getWeight(OnGetWeightListener weightListener);

    void getWeight(Date startDate, Date endDate, OnGetWeightDailyListener weightListener);

    void getWeight(Date startDate, Date endDate, OnGetWeightMonthlyListener weightListener);

    void getWeight(Date startDate, Date endDate, OnGetWeightWeeklyListener weightListener);

    void getHeartRate(OnGetHeartRateListener heartRateListener);

    void getHeartRate(Date startDate, Date endDate, OnGetHeartRateDailyListener heartRateListener);

    interface OnConnectedListener {
        void onConnected();
    }

    /**
     * Both connect and disconnect use this to deliver a failure as a text message.
     */
    interface OnErrorListener {
        void onError(String errorMessage);
    }

    interface OnDisconnectedListener {
        void onDisconnected();
    }

    /**
     * The single-day step total is an int, while the hourly, daily, weekly and monthly forms below
     * carry lists of DatabaseHelper row types.
     */
    interface OnGetStepsListener {
        void onGetSteps(int totalSteps);
    }

    interface OnGetStepsHourlyListener {
        void onGetSteps(List<DatabaseHelper.HourStep> hourlySteps);
    }

    interface OnGetStepsDailyListener {
        void onGetSteps(List<DatabaseHelper.DayStep> dailySteps);
    }

    interface OnGetStepsWeeklyListener {
        void onGetSteps(List<DatabaseHelper.WeekStep> weeklySteps);
    }

    interface OnGetStepsMonthlyListener {
        void onGetSteps(List<DatabaseHelper.MonthStep> monthlySteps);
    }

    /**
     * Sleep and calorie totals use long, while steps and water use int, so only the long totals
     * can hold a value above Integer.MAX_VALUE.
     */
    interface OnGetSleepListener {
        void onGetSleep(long totalSleep);
    }

    interface OnGetSleepHourlyListener {
        void onGetSleep(List<DatabaseHelper.HourSleep> hourlySleep);
    }

    interface OnGetSleepDailyListener {
        void onGetSleep(List<DatabaseHelper.DaySleep> dailySleep);
    }

    interface OnGetSleepWeeklyListener {
        void onGetSleep(List<DatabaseHelper.WeekSleep> weeklySleep);
    }

    interface OnGetSleepMonthlyListener {
        void onGetSleep(List<DatabaseHelper.MonthSleep> monthlySleep);
    }

    interface OnGetCaloriesEarnedListener {
        void onGetCaloriesEarned(long totalCalories);
    }

    interface OnGetCaloriesEarnedHourlyListener {
        void onGetCaloriesEarned(List<DatabaseHelper.HourCalorie> hourlyCalories);
    }

    interface OnGetCaloriesEarnedDailyListener {
        void onGetCalories(List<DatabaseHelper.DayCalories> dailyCalories);
    }

    interface OnGetCaloriesEarnedWeeklyListener {
        void onGetCalories(List<DatabaseHelper.WeekCalories> weeklyCalories);
    }

    interface OnGetCaloriesEarnedMonthlyListener {
        void onGetCalories(List<DatabaseHelper.MonthCalories> monthlyCalories);
    }

    interface OnGetCaloriesBurnedListener {
        void onGetCaloriesBurned(long totalCalories);
    }

    interface OnGetCaloriesBurnedHourlyListener {
        void onGetCaloriesBurned(List<DatabaseHelper.HourCalorie> hourlyCalories);
    }

    interface OnGetCaloriesBurnedDailyListener {
        void onGetCaloriesBurned(List<DatabaseHelper.DayCalories> dailyCalories);
    }

    interface OnGetCaloriesBurnedWeeklyListener {
        void onGetCaloriesBurned(List<DatabaseHelper.WeekCalories> weeklyCalories);
    }

    interface OnGetCaloriesBurnedMonthlyListener {
        void onGetCaloriesBurned(List<DatabaseHelper.MonthCalories> monthlyCalories);
    }

    /**
     * Distance arrives as a double, so fractional values survive, unlike the integer step and
     * water totals.
     */
    interface OnGetDistanceListener {
        void onGetDistance(double distanceInMeters);
    }

    interface OnGetDistanceHourlyListener {
        void onGetDistance(List<DatabaseHelper.HourDistance> hourlyDistances);
    }

    interface OnGetDistanceDailyListener {
        void onGetDistance(List<DatabaseHelper.DayDistance> dailyDistances);
    }

    interface OnGetDistanceWeeklyListener {
        void onGetDistance(List<DatabaseHelper.WeekDistance> weeklyDistances);
    }

    interface OnGetDistanceMonthlyListener {
        void onGetDistance(List<DatabaseHelper.MonthDistance> monthlyDistances);
    }

    interface OnGetWaterListener {
        void onGetWater(int water);
    }

    interface OnGetWaterHourlyListener {
        void onGetWater(List<DatabaseHelper.HourWater> hourWater);
    }

    interface OnGetWaterDailyListener {
        void onGetWater(List<DatabaseHelper.DayWater> dayWater);
    }

    interface OnGetWaterWeeklyListener {
        void onGetWater(List<DatabaseHelper.WeekWater> weekWater);
    }

    interface OnGetWaterMonthlyListener {
        void onGetWater(List<DatabaseHelper.MonthWater> monthWater);
    }

    /**
     * Weight and heart rate arrive as doubles, and the interface has no empty case, so an
     * implementation with no reading must still pass some number.
     */
    interface OnGetWeightListener {
        void onGetWeight(double weight);
    }

    interface OnGetWeightDailyListener {
        void onGetWeight(List<DatabaseHelper.DayWeight> weight);
    }

    interface OnGetWeightWeeklyListener {
        void onGetWeight(List<DatabaseHelper.WeekWeight> weight);
    }

    interface OnGetWeightMonthlyListener {
        void onGetWeight(List<DatabaseHelper.MonthWeight> weight);
    }

    interface OnGetHeartRateListener {
        void onGetHeartRate(double heartRate);
    }

    interface OnGetHeartRateDailyListener {
        void onGetHeartRate(List<DatabaseHelper.DayHeartRate> dailyHeartRate);
    }
}
