package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model for the master lists a prescription is filled from: dosages, frequencies, durations and
 * remarks
 */
public class PrescriptionMasters {

    @SerializedName("Dosages")
    private List<MasterDetails> dosages;

    /**
     * A frequency name containing "before" or "after" decides which meal slots get reminders.
     */
    @SerializedName("Frequencies")
    private List<MasterDetails> frequencies;

    @SerializedName("Durations")
    private List<MasterDetails> durations;

    /**
     * A remark is offered only for the frequency whose value equals the remark's value. Its name
     * names the meals ("breakfast", "lunch", "dinner").
     */
    @SerializedName("Remarks")
    private List<MasterDetails> remarks;

    public PrescriptionMasters() {
    }

    public List<MasterDetails> getDosages() {
        return dosages;
    }

    public List<MasterDetails> getFrequencies() {
        return frequencies;
    }

    public List<MasterDetails> getDurations() {
        return durations;
    }

    public List<MasterDetails> getRemarks() {
        return remarks;
    }

    /**
     * One entry of a master list. Static, so Gson can build it without an outer instance.
     */
    public static class MasterDetails {

        /**
         * Also used as the id of the entry's menu item
         */
        @SerializedName("Id")
        private int id;

        /**
         * Text shown in the menu
         */
        @SerializedName("Name")
        private String name;

        @SerializedName("Value")
        private String value;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
