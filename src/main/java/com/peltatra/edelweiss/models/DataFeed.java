package com.peltatra.edelweiss.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltatra.edelweiss.R;

/**
 * Model for one kind of data (a feed, e.g. steps or sleep) that a data source can provide. Rows
 * live in the "datafeed" table, one per data source and feed key; for each key at most one feed is
 * meant to be enabled.
 */
@DatabaseTable(tableName = "datafeed")
public class DataFeed {

    public static final String KEY_STEPS = "steps";
    public static final String KEY_SLEEP = "sleep";

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Key of the DataSource providing the feed, e.g. "googlefit"
     */
    @DatabaseField
    private String dataSource;

    /**
     * Key of the feed, e.g. "steps"
     */
    @DatabaseField
    private String key;

    /**
     * Display name of the feed, e.g. "Steps"
     */
    @DatabaseField
    private String name;

    /**
     * Set when the feed is read from this data source
     */
    @DatabaseField
    private boolean enabled;

    /**
     * ORMLite builds rows through this no-arg constructor, so it must stay.
     */
    public DataFeed() {
    }

    public DataFeed(String dataSource, String key, String name, boolean enabled) {
        this.dataSource = dataSource;
        this.key = key;
        this.name = name;
        this.enabled = enabled;
    }

    public long getId() {
        return id;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The icon of the feed: footsteps for steps, the sleep icon for sleep. Any other key gets the
     * footsteps icon. A null key throws NullPointerException from the string switch.
     */
    public int getImageResource() {
        switch (key) {
            case KEY_SLEEP:
                return R.drawable.ic_sleep;
            case KEY_STEPS:
            default:
                return R.drawable.ic_footsteps;
        }
    }
}
