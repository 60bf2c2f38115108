package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for the <code>InsuranceType</code> entity
 */
public enum InsuranceType {

    /**
     * Gson writes and reads this constant as the string "13", not its name.
     */
    @SerializedName("13")
    GeneralInsurance,

    @SerializedName("14")
    LifeInsurance
}
