package com.peltatra.edelweiss.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the client (the user's organisation). Globals holds one and DatabaseHelper has a DAO
 * for it, but no table is created for it and nothing reads its fields, so it carries only the key
 * that createOrUpdate needs.
 */
@DatabaseTable(tableName = "client")
public class Client {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Client() {
    }
}
