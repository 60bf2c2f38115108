package com.google.android.gms.fitness.data;

/**
 * Stand-in for Google Fit's Field: one named value of a DataType.
 */
public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_BPM = new Field("bpm");
    public static final Field FIELD_AVERAGE = new Field("average");

    // Fields of the activity and heart rate types, which the app finds through getFields().
    static final Field FIELD_ACTIVITY = new Field("activity");
    static final Field FIELD_DURATION = new Field("duration");
    static final Field FIELD_NUM_SEGMENTS = new Field("num_segments");
    static final Field FIELD_MAX = new Field("max");
    static final Field FIELD_MIN = new Field("min");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
