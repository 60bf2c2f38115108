package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Model for the water drunk on one day. Rows live in the "water" table, one per day.
 */
@DatabaseTable(tableName = "water")
public class Water {

    @SerializedName("Id")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @SerializedName("CrnId")
    @DatabaseField
    private long crnId;

    /**
     * Glasses drunk that day
     */
    @SerializedName("Quantity")
    @DatabaseField
    private int quantity;

    @SerializedName("Timestamp")
    @DatabaseField
    private Date timestamp;

    @SerializedName("IsSynced")
    @DatabaseField
    private boolean isSynced;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Water() {
    }

    public void setCrnId(long crnId) {
        this.crnId = crnId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }
}
