package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for a city of the location list. Rows live in the "address" table.
 */
@DatabaseTable(tableName = "address")
public class Address {

    /**
     * Id given by the server, kept by allowGeneratedIdInsert so createOrUpdate updates the same row
     */
    @SerializedName("Id")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @SerializedName("CityID")
    @DatabaseField
    private String cityID;

    @SerializedName("CityName")
    @DatabaseField
    private String cityName;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Address() {
    }

    public long getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }
}
