package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for a unit food quantities are measured in. Rows live in the "foodunit" table, keyed by
 * unitId, the id Food.foodUnitID refers to, so pulling the list again updates the same rows.
 */
@DatabaseTable(tableName = "foodunit")
public class FoodUnit {

    @SerializedName("UnitId")
    @DatabaseField(id = true)
    private int unitId;

    /**
     * Display name of the unit, e.g. "Grams"
     */
    @SerializedName("Name")
    @DatabaseField
    private String name;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public FoodUnit() {
    }

    public String getName() {
        return name;
    }
}
