/*
 * Holds the personal profile fields as a plain bean that Gson maps to and from JSON by the
 * SerializedName keys, so renaming a key changes the exchange while renaming a field does not.
 * Callers set the editable fields before sending and read the address ids back from a reply.
 * bloodGroup has a setter only, and the address ids have getters only.
 */
package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for the personal part of the profile, as sent to and returned by the server. Locally it
 * is written into the profile row with the same crnID.
 */
public class ProfilePersonal {

    /**
     * Zero until set or read from JSON, since a long field starts at 0.
     */
    @SerializedName("CrnID")
    private long crnID;

    @SerializedName("Name")
    private String name;

    @SerializedName("Email")
    private String email;

    @SerializedName("Mobile")
    private String mobile;

    /**
     * Date of birth as text, "yyyy-MM-dd'T'HH:mm:ss"
     */
    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    /**
     * Text here, unlike the position held by Profile
     */
    @SerializedName("BloodGroup")
    private String bloodGroup;

    /**
     * Gender ordinal: 0 female, 1 male
     */
    @SerializedName("Gender")
    private int gender;

    @SerializedName("Address")
    private String address;

    /**
     * The address, pincode, country, state and city fields have no setters here, so only Gson
     * fills them from a reply; otherwise the ids stay 0 and the pincode stays null.
     */
    @SerializedName("AddressID")
    private int addressID;

    @SerializedName("Pincode")
    private String pincode;

    @SerializedName("CountryID")
    private int countryID;

    @SerializedName("StateID")
    private int stateID;

    @SerializedName("CityID")
    private int cityID;

    /**
     * Gson can build instances through this no-arg constructor, so a key missing from the JSON
     * leaves its string null and its number 0.
     */
    public ProfilePersonal() {
    }

    public long getCrnID() {
        return crnID;
    }

    public void setCrnID(long crnID) {
        this.crnID = crnID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Accepts any int; nothing here checks it against the 0 or 1 of the field comment.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAddressID() {
        return addressID;
    }

    public String getPincode() {
        return pincode;
    }

    public int getCountryID() {
        return countryID;
    }

    public int getStateID() {
        return stateID;
    }

    public int getCityID() {
        return cityID;
    }
}
