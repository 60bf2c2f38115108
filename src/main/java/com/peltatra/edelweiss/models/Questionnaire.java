package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltatra.edelweiss.Globals;

import java.util.Calendar;
import java.util.Date;

/**
 * Model for the user's answer to one health score question. Rows live in the "questionnaire"
 * table, one per question. Two questions are answered from the profile instead of by the user:
 * the BMI band and the level of activity.
 */
@DatabaseTable(tableName = "questionnaire")
public class Questionnaire {

    /**
     * Question answered with the band of the profile's BMI. Answers to it are kept on the device
     * only.
     */
    public static final int BMI_QUESTION_ID = 122;

    /**
     * Question answered with the profile's level of activity
     */
    public static final int ACTIVITY_LEVEL_QUESTION_ID = 123;

    /**
     * Options of the BMI question: below 18.5, below 25, below 30, and 30 or more
     */
    public static final String BMI_OPTION_UNDERWEIGHT = "1";
    public static final String BMI_OPTION_NORMAL = "2";
    public static final String BMI_OPTION_OVERWEIGHT = "3";
    public static final String BMI_OPTION_OBESE = "4";

    /**
     * Option id of the first level of activity; the server numbers the four levels 321 to 324.
     */
    public static final int ACTIVITY_LEVEL_FIRST_OPTION_ID = 321;

    /**
     * Option id of an unanswered question; such answers are not sent
     */
    public static final String NO_OPTION = "0";

    @SerializedName("Id")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @SerializedName("QuestionId")
    @DatabaseField
    private int questionId;

    /**
     * Id of the chosen option, as text
     */
    @SerializedName("OptionId")
    @DatabaseField
    private String optionId;

    @SerializedName("SectionId")
    @DatabaseField
    private int sectionId;

    /**
     * When the answer was last changed
     */
    @SerializedName("ModifiedOn")
    @DatabaseField
    private Date modifiedOn;

    /**
     * Id of the answer on the server
     */
    @SerializedName("QanId")
    @DatabaseField
    private long qanId;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Questionnaire() {
    }

    private Questionnaire(int questionId, String optionId) {
        this.questionId = questionId;
        this.optionId = optionId;
        this.modifiedOn = Calendar.getInstance().getTime();
    }

    public long getId() {
        return id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getOptionId() {
        return optionId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public long getQanId() {
        return qanId;
    }

    /**
     * The BMI question answered from Globals.profile, dated now. A profile without height or
     * weight answers NO_OPTION.
     */
    public static Questionnaire getBMIQuestion() {
        double bmi = Globals.profile.getBMI();
        String option;
        if (bmi <= 0)
            option = NO_OPTION;
        else if (bmi < 18.5)
            option = BMI_OPTION_UNDERWEIGHT;
        else if (bmi < 25)
            option = BMI_OPTION_NORMAL;
        else if (bmi < 30)
            option = BMI_OPTION_OVERWEIGHT;
        else
            option = BMI_OPTION_OBESE;
        return new Questionnaire(BMI_QUESTION_ID, option);
    }

    /**
     * The level of activity question answered from Globals.profile, dated now. A level outside
     * LevelOfActivity answers NO_OPTION.
     */
    public static Questionnaire getActivityLevelQuestion() {
        int level = Globals.profile.getLevelOfActivity();
        String option = level >= 0 && level < LevelOfActivity.values().length
                ? String.valueOf(ACTIVITY_LEVEL_FIRST_OPTION_ID + level) : NO_OPTION;
        return new Questionnaire(ACTIVITY_LEVEL_QUESTION_ID, option);
    }
}
