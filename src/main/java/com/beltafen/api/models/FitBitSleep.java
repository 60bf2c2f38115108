package com.beltafen.api.models;

import java.util.List;

/**
 * Sleep logs of a day (/1.2/user/-/sleep/date/{day}.json) or of a range
 * (/1.2/user/-/sleep/date/{start}/{end}.json). A night's sleep belongs to the day it ends on.
 */
public class FitBitSleep {

    private List<SleepLog> sleep;
    private Summary summary;

    public List<SleepLog> getSleep() {
        return sleep;
    }

    /**
     * Sent for a single day only.
     */
    public Summary getSummary() {
        return summary;
    }

    public static class SleepLog {
        /** yyyy-MM-dd */
        private String dateOfSleep;
        private int minutesAsleep;

        public String getDateOfSleep() {
            return dateOfSleep;
        }

        public int getMinutesAsleep() {
            return minutesAsleep;
        }
    }

    public static class Summary {
        private int totalMinutesAsleep;

        public int getTotalMinutesAsleep() {
            return totalMinutesAsleep;
        }
    }
}
