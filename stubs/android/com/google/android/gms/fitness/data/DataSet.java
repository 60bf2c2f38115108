package com.google.android.gms.fitness.data;

import java.util.List;

/**
 * Stand-in for Google Fit's DataSet: the data points of one data type that a read returns.
 */
public final class DataSet {

    private final DataType dataType;
    private final List<DataPoint> dataPoints;

    DataSet(DataType dataType, List<DataPoint> dataPoints) {
        this.dataType = dataType;
        this.dataPoints = dataPoints;
    }

    public DataType getDataType() {
        return dataType;
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
