package com.beltafen.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Steps of each day in a range: GET /1/user/-/activities/steps/date/{start}/{end}.json.
 */
public class StepLogs {

    @SerializedName("activities-steps")
    private List<StepLog> steps;

    public List<StepLog> getSteps() {
        return steps;
    }

    public static class StepLog {
        /** The day, yyyy-MM-dd. */
        private String dateTime;
        /** The service sends the count as a string; Gson reads it as a number. */
        private int value;

        public String getDateTime() {
            return dateTime;
        }

        public int getValue() {
            return value;
        }
    }
}
