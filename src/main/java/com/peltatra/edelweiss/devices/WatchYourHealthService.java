/*
 * Answers the health-service queries from the application's local database rather than from a
 * connected device. Each filled-in query gets the DatabaseHelper held by the ApplicationEx
 * singleton, runs one read and calls the listener synchronously on the caller's thread before
 * returning, so the caller gets its data without waiting on another thread. Most queries skip the
 * callback when the listener is null, but only after the database read has run. The data is passed
 * on as read, apart from the long cast on the two single-day calorie totals, the minutes
 * conversion on the daily sleep list and a zero fallback when no heart-rate reading is stored.
 */
package com.peltatra.edelweiss.devices;

import com.peltatra.edelweiss.ApplicationEx;
import com.peltatra.edelweiss.DatabaseHelper;
import com.peltatra.edelweiss.models.HeartRateDetails;

import java.util.Date;
import java.util.List;

/**
 * There are no fields, so instances share state only through the database singleton, and any two
 * instances give the same answers for the same stored data.
 */
public class WatchYourHealthService implements IHealthService{
    public WatchYourHealthService() {
    }

    @Override
    public void connect(OnConnectedListener connectedListener, OnErrorListener errorListener) {

    }

    @Override
    public void disconnect(OnDisconnectedListener disconnectedListener, OnErrorListener errorListener) {

    }

    @Override
    public void close() {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void getSteps(Date date, OnGetStepsListener stepsListener) {
        // The count is read before the null check, so a null listener still costs one database
        // query; with a listener, the value is delivered before this method returns.
        int stepsCount = ApplicationEx.getInstance().getDatabaseHelper().getAllStepsCount(date);
        if(stepsListener != null){
            stepsListener.onGetSteps(stepsCount);
        }
    }

    @Override
    public void getSteps(Date date, OnGetStepsHourlyListener stepsListener) {
        // The hourly list goes to the listener as DatabaseHelper built it; this class adds no
        // empty hours and does no sorting.
        List<DatabaseHelper.HourStep> hourSteps = ApplicationEx.getInstance().getDatabaseHelper().getHourlyStepsCount(date);
        if(stepsListener != null){
            stepsListener.onGetSteps(hourSteps);
        }
    }

    @Override
    public void getSteps(Date startDate, Date endDate, OnGetStepsDailyListener stepsListener) {
        // Both dates pass straight through, so the range bounds, and what happens when startDate
        // is after endDate, are whatever DatabaseHelper applies.
        List<DatabaseHelper.DayStep> dayStepsCount = ApplicationEx.getInstance().getDatabaseHelper().getDailyStepsCount(startDate, endDate);
        if(stepsListener != null){
            stepsListener.onGetSteps(dayStepsCount);
        }
    }

    @Override
    public void getSteps(Date startDate, Date endDate, OnGetStepsWeeklyListener stepsListener) {
        // The weekly and monthly step lists are forwarded unchanged, as the daily one is; how
        // weeks and months are bucketed is decided inside DatabaseHelper.
        List<DatabaseHelper.WeekStep> weeklyStepsCount = ApplicationEx.getInstance().getDatabaseHelper().getWeeklyStepsCount(startDate, endDate);
        if(stepsListener != null){
            stepsListener.onGetSteps(weeklyStepsCount);
        }
    }

    @Override
    public void getSteps(Date startDate, Date endDate, OnGetStepsMonthlyListener stepsListener) {
        List<DatabaseHelper.MonthStep> monthlyStepsCount = ApplicationEx.getInstance().getDatabaseHelper().getMonthlyStepsCount(startDate, endDate);
        if(stepsListener != null){
            stepsListener.onGetSteps(monthlyStepsCount);
        }
    }

    @Override
    public void getSleep(Date date, OnGetSleepListener sleepListener) {
        // This day total, and the hourly, weekly and monthly sleep lists, are passed on without
        // the minutes conversion that the daily range form applies.
        long sleepCount = ApplicationEx.getInstance().getDatabaseHelper().getAllSleepCount(date);
        if(sleepListener != null){
            sleepListener.onGetSleep(sleepCount);
        }
    }

    @Override
    public void getSleep(Date date, OnGetSleepHourlyListener sleepListener) {
        List<DatabaseHelper.HourSleep> hourSleep = ApplicationEx.getInstance().getDatabaseHelper().getHourlySleepCount(date);
        if(sleepListener != null){
            sleepListener.onGetSleep(hourSleep);
        }
    }

    @Override
    public void getSleep(Date startDate, Date endDate, OnGetSleepDailyListener sleepListener) {
        List<DatabaseHelper.DaySleep> daySleepCount = ApplicationEx.getInstance().getDatabaseHelper().getDailySleepCount(startDate, endDate);
        // The store sums hours; listeners get minutes, as the trackers' services give them.
        for (DatabaseHelper.DaySleep daySleep : daySleepCount) {
            // Elements are changed in place before the null check, so a stored 7 becomes 420 even
            // when sleepListener is null.
            daySleep.minutes *= 60;
        }
        if(sleepListener != null){
            sleepListener.onGetSleep(daySleepCount);
        }
    }

    @Override
    public void getSleep(Date startDate, Date endDate, OnGetSleepWeeklyListener sleepListener) {
        List<DatabaseHelper.WeekSleep> weeklySleepCount = ApplicationEx.getInstance().getDatabaseHelper().getWeeklySleepCount(startDate, endDate);
        if(sleepListener != null){
            sleepListener.onGetSleep(weeklySleepCount);
        }
    }

    @Override
    public void getSleep(Date startDate, Date endDate, OnGetSleepMonthlyListener sleepListener) {
        List<DatabaseHelper.MonthSleep> monthlySleepCount = ApplicationEx.getInstance().getDatabaseHelper().getMonthlySleepCount(startDate, endDate);
        if(sleepListener != null){
            sleepListener.onGetSleep(monthlySleepCount);
        }
    }

    @Override
    public void getCaloriesEarned(Date date, OnGetCaloriesEarnedListener caloriesListener) {
        // The cast to long drops any fraction if the stored total is fractional, so 250.9 becomes
        // 250. There is no null check on this overload, so caloriesListener must be non-null or
        // the call throws a NullPointerException.
        long nutritionCalories = (long) ApplicationEx.getInstance().getDatabaseHelper().getAllNutritionCalories(date);
        caloriesListener.onGetCaloriesEarned(nutritionCalories);
    }

    @Override
    public void getCaloriesEarned(Date date, OnGetCaloriesEarnedHourlyListener caloriesListener) {
        // Hourly earned calories use the same DatabaseHelper.HourCalorie type as the hourly burned
        // calories, so only the query method tells the two lists apart.
        List<DatabaseHelper.HourCalorie> hourCalories = ApplicationEx.getInstance().getDatabaseHelper().getHourlyCaloriesEarnedCount(date);
        if(caloriesListener != null){
            caloriesListener.onGetCaloriesEarned(hourCalories);
        }
    }

    @Override
    public void getCaloriesEarned(Date startDate, Date endDate, OnGetCaloriesEarnedDailyListener caloriesListener) {
        // The earned daily, weekly and monthly forms call onGetCalories, matching the callback
        // interfaces, rather than onGetCaloriesEarned.
        List<DatabaseHelper.DayCalories> dayCalories = ApplicationEx.getInstance().getDatabaseHelper().getDailyCaloriesEarnedCount(startDate, endDate);
        if(caloriesListener != null){
            caloriesListener.onGetCalories(dayCalories);
        }
    }

    @Override
    public void getCaloriesEarned(Date startDate, Date endDate, OnGetCaloriesEarnedWeeklyListener caloriesListener) {
        List<DatabaseHelper.WeekCalories> weekCalories = ApplicationEx.getInstance().getDatabaseHelper().getWeeklyCaloriesEarnedCount(startDate, endDate);
        if(caloriesListener != null){
            caloriesListener.onGetCalories(weekCalories);
        }
    }

    @Override
    public void getCaloriesEarned(Date startDate, Date endDate, OnGetCaloriesEarnedMonthlyListener caloriesListener) {
        List<DatabaseHelper.MonthCalories> monthCalories = ApplicationEx.getInstance().getDatabaseHelper().getMonthlyCaloriesEarnedCount(startDate, endDate);
        if(caloriesListener != null){
            caloriesListener.onGetCalories(monthCalories);
        }
    }

    @Override
    public void getCaloriesBurned(Date date, OnGetCaloriesBurnedListener caloriesListener) {
        // The same long cast and the same non-null listener precondition apply here as in the
        // single-day earned-calories query.
        long userActivityCalories = (long) ApplicationEx.getInstance().getDatabaseHelper().getAllUserActivityCalories(date);
        caloriesListener.onGetCaloriesBurned(userActivityCalories);
    }

    @Override
    public void getCaloriesBurned(Date date, OnGetCaloriesBurnedHourlyListener caloriesListener) {
        List<DatabaseHelper.HourCalorie> hourCalories = ApplicationEx.getInstance().getDatabaseHelper().getHourlyCaloriesBurnedCount(date);
        if(caloriesListener != null){
            caloriesListener.onGetCaloriesBurned(hourCalories);
        }
    }

    @Override
    public void getCaloriesBurned(Date startDate, Date endDate, OnGetCaloriesBurnedDailyListener caloriesListener) {
        List<DatabaseHelper.DayCalories> dayCalories = ApplicationEx.getInstance().getDatabaseHelper().getDailyCaloriesBurnedCount(startDate, endDate);
        if(caloriesListener != null){
            caloriesListener.onGetCaloriesBurned(dayCalories);
        }
    }

    @Override
    public void getCaloriesBurned(Date startDate, Date endDate, OnGetCaloriesBurnedWeeklyListener caloriesListener) {
        List<DatabaseHelper.WeekCalories> weekCalories = ApplicationEx.getInstance().getDatabaseHelper().getWeeklyCaloriesBurnedCount(startDate, endDate);
        if(caloriesListener != null){
            caloriesListener.onGetCaloriesBurned(weekCalories);
        }
    }

    @Override
    public void getCaloriesBurned(Date startDate, Date endDate, OnGetCaloriesBurnedMonthlyListener caloriesListener) {
        List<DatabaseHelper.MonthCalories> monthCalories = ApplicationEx.getInstance().getDatabaseHelper().getMonthlyCaloriesBurnedCount(startDate, endDate);
        if(caloriesListener != null){
            caloriesListener.onGetCaloriesBurned(monthCalories);
        }
    }

    @Override
    public void getDistance(Date date, OnGetDistanceListener distanceListener) {
        // The day's distance is delivered as the double DatabaseHelper returns, with no rounding
        // or unit change here.
        double userActivityDistance = ApplicationEx.getInstance().getDatabaseHelper().getAllUserActivityDistance(date);
        if(distanceListener != null){
            distanceListener.onGetDistance(userActivityDistance);
        }
    }

    @Override
    public void getDistance(Date date, OnGetDistanceHourlyListener distanceListener) {
        List<DatabaseHelper.HourDistance> hourlyDistanceCount = ApplicationEx.getInstance().getDatabaseHelper().getHourlyDistance(date);
        if(distanceListener != null){
            distanceListener.onGetDistance(hourlyDistanceCount);
        }
    }

    @Override
    public void getDistance(Date startDate, Date endDate, OnGetDistanceDailyListener distanceListener) {
        List<DatabaseHelper.DayDistance> dailyDistanceCount = ApplicationEx.getInstance().getDatabaseHelper().getDailyDistance(startDate, endDate);
        if(distanceListener != null){
            distanceListener.onGetDistance(dailyDistanceCount);
        }
    }

    @Override
    public void getDistance(Date startDate, Date endDate, OnGetDistanceWeeklyListener distanceListener) {
        List<DatabaseHelper.WeekDistance> weeklyDistanceCount = ApplicationEx.getInstance().getDatabaseHelper().getWeeklyDistance(startDate, endDate);
        if(distanceListener != null){
            distanceListener.onGetDistance(weeklyDistanceCount);
        }
    }

    @Override
    public void getDistance(Date startDate, Date endDate, OnGetDistanceMonthlyListener distanceListener) {
        List<DatabaseHelper.MonthDistance> monthlyDistanceCount = ApplicationEx.getInstance().getDatabaseHelper().getMonthlyDistance(startDate, endDate);
        if(distanceListener != null){
            distanceListener.onGetDistance(monthlyDistanceCount);
        }

    }

    @Override
    public void getWater(Date date, OnGetWaterListener waterListener) {
        // The day's water total is an int, read by date only; hourly and range forms below return
        // lists instead.
        int waterCountByDate = ApplicationEx.getInstance().getDatabaseHelper().getWaterCountByDate(date);
        if(waterListener != null){
            waterListener.onGetWater(waterCountByDate);
        }
    }

    @Override
    public void getWater(Date date, OnGetWaterHourlyListener waterListener) {
        List<DatabaseHelper.HourWater> hourlyWaterCount = ApplicationEx.getInstance().getDatabaseHelper().getHourlyWaterCount(date);
        if(waterListener != null){
            waterListener.onGetWater(hourlyWaterCount);
        }
    }

    @Override
    public void getWater(Date startDate, Date endDate, OnGetWaterDailyListener waterListener) {
        List<DatabaseHelper.DayWater> dailyWaterCount = ApplicationEx.getInstance().getDatabaseHelper().getDailyWaterCount(startDate, endDate);
        if(waterListener != null){
            waterListener.onGetWater(dailyWaterCount);
        }
    }

    @Override
    public void getWater(Date startDate, Date endDate, OnGetWaterWeeklyListener waterListener) {
        List<DatabaseHelper.WeekWater> weeklyWaterCount = ApplicationEx.getInstance().getDatabaseHelper().getWeeklyWaterCount(startDate, endDate);
        if(waterListener != null){
            waterListener.onGetWater(weeklyWaterCount);
        }
    }

    @Override
    public void getWater(Date startDate, Date endDate, OnGetWaterMonthlyListener waterListener) {
        List<DatabaseHelper.MonthWater> monthlyWaterCount = ApplicationEx.getInstance().getDatabaseHelper().getMonthlyWaterCount(startDate, endDate);
        if(waterListener != null){
            waterListener.onGetWater(monthlyWaterCount);
        }
    }

    @Override
    public void getWeight(OnGetWeightListener weightListener) {
        // No date is involved, so the value delivered depends only on what getTotalWeight reads at
        // call time.
        double totalWeight = ApplicationEx.getInstance().getDatabaseHelper().getTotalWeight();
        if(weightListener != null){
            weightListener.onGetWeight(totalWeight);
        }
    }

    @Override
    public void getWeight(Date startDate, Date endDate, OnGetWeightDailyListener weightListener) {
        // Weight lists for day, week and month are forwarded unchanged; DatabaseHelper decides how
        // several readings in one period are combined.
        List<DatabaseHelper.DayWeight> dailyWeightCount = ApplicationEx.getInstance().getDatabaseHelper().getDailyWeight(startDate, endDate);
        if(weightListener != null){
            weightListener.onGetWeight(dailyWeightCount);
        }
    }

    @Override
    public void getWeight(Date startDate, Date endDate, OnGetWeightWeeklyListener weightListener) {
        List<DatabaseHelper.WeekWeight> weeklyWeightCount = ApplicationEx.getInstance().getDatabaseHelper().getWeeklyWeight(startDate, endDate);
        if(weightListener != null){
            weightListener.onGetWeight(weeklyWeightCount);
        }
    }

    @Override
    public void getWeight(Date startDate, Date endDate, OnGetWeightMonthlyListener weightListener) {
        List<DatabaseHelper.MonthWeight> monthlyWeightCount = ApplicationEx.getInstance().getDatabaseHelper().getMonthlyWeight(startDate, endDate);
        if(weightListener != null){
            weightListener.onGetWeight(monthlyWeightCount);
        }
    }

    @Override
    public void getHeartRate(OnGetHeartRateListener heartRateListener) {
        // When no reading is stored and the helper returns null, the listener gets 0 instead, so a
        // caller cannot tell a missing reading from a zero; a stored reading of 72 arrives as
        // 72.0.
        HeartRateDetails latestHeartRate = ApplicationEx.getInstance().getDatabaseHelper().getLatestHeartRate();
        if(heartRateListener != null){
            heartRateListener.onGetHeartRate(latestHeartRate == null ? 0 : latestHeartRate.getHeartRateReading());
        }
    }

    @Override
    public void getHeartRate(Date startDate, Date endDate, OnGetHeartRateDailyListener heartRateListener) {
        // The daily heart-rate list is passed on as read, even if empty; only the single-reading
        // form above replaces a missing value.
        List<DatabaseHelper.DayHeartRate> dailyHeartRateCount = ApplicationEx.getInstance().getDatabaseHelper().getDailyHeartRate(startDate, endDate);
        if(heartRateListener != null){
            heartRateListener.onGetHeartRate(dailyHeartRateCount);
        }
    }

    @Override
    public void getSteps(Date startDate, Date endDate, OnGetStepsHourlyListener stepsListener) {

    }

}
