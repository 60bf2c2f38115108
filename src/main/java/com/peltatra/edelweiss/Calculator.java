package com.peltatra.edelweiss;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Arithmetic shared by the screens: height parts, durations, and the minimum, maximum and average
 * of the trend figures. An empty list gives 0 for all three.
 */
public class Calculator {

    /**
     * Height is stored as "feet.inches" text, e.g. "5.10" for 5 ft 10 in. Returns the feet part,
     * or "" when there is no height.
     */
    public static String getFeet(String heightInFtIn) {
        if (heightInFtIn == null || heightInFtIn.length() == 0)
            return "";
        return heightInFtIn.split("\\.")[0];
    }

    /**
     * Returns the inches part of a "feet.inches" height, or "" when there is none.
     */
    public static String getInches(String heightInFtIn) {
        if (heightInFtIn == null)
            return "";
        String[] parts = heightInFtIn.split("\\.");
        return parts.length > 1 ? parts[1] : "";
    }

    /**
     * A duration in milliseconds as "HH:mm:ss"; hours go past 24. For example 90000 gives
     * "00:01:30".
     */
    public static String getTimeDifferenceString(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
    }

    /**
     * Whole minutes from start to end, rounded down.
     */
    public static long getTimeDifference(Date end, Date start) {
        return (end.getTime() - start.getTime()) / (60 * 1000);
    }

    /**
     * Minutes from start to end with the fraction kept, e.g. 90 seconds gives 1.5.
     */
    public static double getJumpStartTimeDifference(Date end, Date start) {
        return (end.getTime() - start.getTime()) / (60.0 * 1000.0);
    }

    public static double minutesToHours(long minutes) {
        return minutes / 60.0;
    }

    public static int getMinimumInteger(List<Integer> numbers) {
        if (numbers.isEmpty())
            return 0;
        int minimum = numbers.get(0);
        for (int number : numbers) {
            minimum = Math.min(minimum, number);
        }
        return minimum;
    }

    public static int getMaximumInteger(List<Integer> numbers) {
        if (numbers.isEmpty())
            return 0;
        int maximum = numbers.get(0);
        for (int number : numbers) {
            maximum = Math.max(maximum, number);
        }
        return maximum;
    }

    /**
     * The average rounded down to a whole number.
     */
    public static int getAverageInteger(List<Integer> numbers) {
        if (numbers.isEmpty())
            return 0;
        long total = 0;
        for (int number : numbers) {
            total += number;
        }
        return (int) (total / numbers.size());
    }

    public static double getMinimumDouble(List<Double> numbers) {
        if (numbers.isEmpty())
            return 0;
        double minimum = numbers.get(0);
        for (double number : numbers) {
            minimum = Math.min(minimum, number);
        }
        return minimum;
    }

    public static double getMaximumDouble(List<Double> numbers) {
        if (numbers.isEmpty())
            return 0;
        double maximum = numbers.get(0);
        for (double number : numbers) {
            maximum = Math.max(maximum, number);
        }
        return maximum;
    }

    public static double getAverageDouble(List<Double> numbers) {
        if (numbers.isEmpty())
            return 0;
        double total = 0;
        for (double number : numbers) {
            total += number;
        }
        return total / numbers.size();
    }
}
