package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: a marker on a map, as its MarkerOptions gave it.
 */
public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
