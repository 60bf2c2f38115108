package com.beltafen.api.models;

import java.util.List;

/**
 * Activity totals of one day: GET /1/user/-/activities/date/{yyyy-MM-dd}.json.
 */
public class DailyActivitySummary {

    private Summary summary;

    public Summary getSummary() {
        return summary;
    }

    public static class Summary {
        private int steps;
        private int caloriesOut;
        private List<Distance> distances;

        public int getSteps() {
            return steps;
        }

        public int getCaloriesOut() {
            return caloriesOut;
        }

        public List<Distance> getDistances() {
            return distances;
        }
    }

    /**
     * Distance in kilometres for one kind of activity; the kind "total" covers the whole day.
     */
    public static class Distance {
        private String activity;
        private double distance;

        public String getActivity() {
            return activity;
        }

        public double getDistance() {
            return distance;
        }
    }
}
