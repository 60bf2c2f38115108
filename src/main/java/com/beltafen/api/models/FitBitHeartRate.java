package com.beltafen.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Heart rate of a day (/1/user/-/activities/heart/date/{day}.json) or of each day in a range
 * (/1.2/user/-/activities/heart/date/{start}/{end}.json).
 */
public class FitBitHeartRate {

    @SerializedName("activities-heart")
    private List<HeartRateDay> days;

    public List<HeartRateDay> getDays() {
        return days;
    }

    public static class HeartRateDay {
        /** yyyy-MM-dd */
        private String dateTime;
        private Value value;

        public String getDateTime() {
            return dateTime;
        }

        public Value getValue() {
            return value;
        }
    }

    public static class Value {
        /** Absent (0) on days the tracker was not worn long enough. */
        private int restingHeartRate;

        public int getRestingHeartRate() {
            return restingHeartRate;
        }
    }
}
