package com.peltatra.edelweiss.models;

/**
 * Granularity of a step summary row
 */
public enum TimeGranularityType {
    /**
     * StepsHourly stores these by ordinal. Hourly must keep the ordinal it has in
     * WeightGranularityType, because step rows carry that value into the summaries.
     */
    Hourly,
    Daily
}
