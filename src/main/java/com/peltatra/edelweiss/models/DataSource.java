/*
 * Holds one connectable data source as a row of the ORMLite table "datasource": a key, a display
 * name, a description and a connected flag. getImageResource picks a drawable by comparing the key
 * with the class's key constants.
 */
package com.peltatra.edelweiss.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltatra.edelweiss.R;

@DatabaseTable(tableName = "datasource")
public class DataSource {
    /**
     * These constants are the values getImageResource compares the key against; only KEY_FITBIT
     * and KEY_GOOGLEFIT have their own case.
     */
    public static final String KEY_WATCHYOURHEALTH = "watchyourhealth";
    public static final String KEY_FITBIT = "fitbit";
    public static final String KEY_GOOGLEFIT = "googlefit";

    /**
     * allowGeneratedIdInsert lets an insert keep an id already set through setId instead of always
     * taking a generated one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField
    private String key;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    @DatabaseField
    private boolean connected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * ORMLite needs a no-argument constructor to build objects from query rows.
     */
    public DataSource() {

    }

    public DataSource(String key, String name, String description, boolean connected) {
        this.key = key;
        this.name = name;
        this.description = description;
        this.connected = connected;
    }

    /**
     * The key must be non-null, because switching on a null String throws NullPointerException.
     * Any other key, including KEY_WATCHYOURHEALTH, falls to the default and gets the google_fit
     * drawable.
     */
    public int getImageResource() {
        switch (key) {
            case KEY_FITBIT:
                return R.drawable.fitbit;
            case KEY_GOOGLEFIT:
                return R.drawable.google_fit;
            default:
                return R.drawable.google_fit;
        }
    }
}
