package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for the reply of the OTP request
 */
public class Otp {

    /**
     * "1" when an OTP was generated
     */
    @SerializedName("Status")
    private String status;

    /**
     * The generated code, compared locally with what the user types
     */
    @SerializedName("Otp")
    private String otp;

    public Otp() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
