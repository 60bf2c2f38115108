package com.peltatra.edelweiss.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for an option of a health score question. Rows live in the "questionnaireoptions" table
 * and are looked up by question and option id.
 */
@DatabaseTable(tableName = "questionnaireoptions")
public class QuestionnaireOptions {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField
    private int questionId;

    @DatabaseField
    private String optionId;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public QuestionnaireOptions() {
    }
}
