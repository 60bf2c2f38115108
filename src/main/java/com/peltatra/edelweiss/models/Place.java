package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model for the reply of the Google Places nearby search. The keys are Google's own, in lower
 * case.
 */
public class Place {

    @SerializedName("results")
    private List<Result> results;

    public Place() {
    }

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    /**
     * One place found. Static, so Gson can build it without an outer Place.
     */
    public static class Result {

        @SerializedName("name")
        private String name;

        @SerializedName("vicinity")
        private String vicinity;

        @SerializedName("geometry")
        private Geometry geometry;

        /**
         * Distance from the user in metres. Google does not send it, so it stays 0 until the
         * caller sets it from the user's position and the geometry.
         */
        private double distance;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVicinity() {
            return vicinity;
        }

        public void setVicinity(String vicinity) {
            this.vicinity = vicinity;
        }

        public Geometry getGeometry() {
            return geometry;
        }

        public void setGeometry(Geometry geometry) {
            this.geometry = geometry;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }
    }

    /**
     * Where a place is
     */
    public static class Geometry {

        @SerializedName("location")
        private Coordinates location;

        public Coordinates getLocation() {
            return location;
        }

        public void setLocation(Coordinates location) {
            this.location = location;
        }
    }

    /**
     * Latitude and longitude in degrees
     */
    public static class Coordinates {

        @SerializedName("lat")
        private double lat;

        @SerializedName("lng")
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
