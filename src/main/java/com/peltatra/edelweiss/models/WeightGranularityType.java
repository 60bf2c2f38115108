package com.peltatra.edelweiss.models;

/**
 * Granularity of a raw step reading
 */
public enum WeightGranularityType {
    /**
     * Step stores this by ordinal, and the summaries read it back as a TimeGranularityType
     * ordinal, so Hourly stays first in both enums.
     */
    Hourly
}
