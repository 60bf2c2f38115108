package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for the body of the login request
 */
public class Login {

    /**
     * The e-mail address the user signs in with
     */
    @SerializedName("UserName")
    private String userName;

    @SerializedName("Password")
    private String password;

    @SerializedName("AppVersion")
    private String appVersion;

    @SerializedName("OsVersion")
    private String osVersion;

    /**
     * Platform of the device, e.g. "Android"
     */
    @SerializedName("DeviceType")
    private String deviceType;

    public Login(String userName, String password, String appVersion, String osVersion, String deviceType) {
        this.userName = userName;
        this.password = password;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.deviceType = deviceType;
    }
}
