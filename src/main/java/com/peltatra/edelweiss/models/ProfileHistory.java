/*
 * Holds one dated snapshot of a user's medical and body measurements as an ORMLite row in its own
 * table. Callers fill a fresh instance through the setters, stamp it with setTimestamp and save it
 * through a DAO, and the database then assigns id. Only id, weightInKgs and timestamp can be read
 * back through methods. Fields never set keep Java defaults of 0, 0.0, false or null, so an unset
 * heightUnit reads as 0.
 */
package com.peltatra.edelweiss.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Model for a dated copy of the medical values, kept for the weight history. Rows live in the
 * "ProfileHistory" table, at most one per day: a save on a day that already has a row overwrites
 * it.
 */
@DatabaseTable(tableName = "ProfileHistory")
public class ProfileHistory {

    /**
     * The database picks the id when a row is created and ORMLite writes it back into this field.
     * allowGeneratedIdInsert lets a row whose id is already non-zero be inserted with that id
     * instead. A fresh instance has id 0, so it gets a generated value.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Plain column that is neither a key nor unique, so any number of history rows can carry the
     * same crnID.
     */
    @DatabaseField
    private long crnID;

    /**
     * Height in centimetres, set when heightUnit is 0
     */
    @DatabaseField
    private double heightInCms;

    /**
     * Height as feet and inches joined by a dot, e.g. "5.8", set when heightUnit is 1
     */
    @DatabaseField
    private String heightInFtIn;

    /**
     * 0 for centimetres, 1 for feet and inches
     */
    @DatabaseField
    private int heightUnit;

    /**
     * Stored next to weightInLbs with no conversion between them, so setting one leaves the other
     * as it was.
     */
    @DatabaseField
    private double weightInKgs;

    @DatabaseField
    private double weightInLbs;

    /**
     * 0 for kilograms, 1 for pounds
     */
    @DatabaseField
    private int weightUnit;

    /**
     * Whole numbers only, unlike height and weight, which are doubles. waistUnit decides which of
     * the two waist columns applies.
     */
    @DatabaseField
    private int waistInCms;

    @DatabaseField
    private int waistInInches;

    /**
     * 0 for inches, 1 for centimetres
     */
    @DatabaseField
    private int waistUnit;

    /**
     * LevelOfActivity ordinal
     */
    @DatabaseField
    private int levelOfActivity;

    /**
     * Position in the blood group list
     */
    @DatabaseField
    private int bloodGroup;

    /**
     * Flag for the blood pressure section. systolicBP and diastolic hold the readings as text, so
     * no range or number check happens here, and empty or null strings are kept as given.
     */
    @DatabaseField
    private boolean isBloodPressure;

    @DatabaseField
    private String systolicBP;

    @DatabaseField
    private String diastolic;

    @DatabaseField
    private boolean isDiabeties;

    @DatabaseField
    private String fasting;

    @DatabaseField
    private String nonfasting;

    @DatabaseField
    private boolean isThyroid;

    @DatabaseField
    private String t3;

    @DatabaseField
    private String t4;

    @DatabaseField
    private String tsh;

    /**
     * The flag and the reading below are two separate fields
     */
    @DatabaseField
    private boolean isCholestrol;

    @DatabaseField
    private String cholestrol;

    @DatabaseField
    private String triglyceride;

    @DatabaseField
    private String cholestrolHdl;

    @DatabaseField
    private String cholestrolLdl;

    /**
     * Only a flag: this table has no column for allergy details.
     */
    @DatabaseField
    private boolean isAllergy;

    @DatabaseField
    private boolean isSugar;

    /**
     * The readings from threeAM to ad are free text that mirror ProfileMedical's fields of the
     * same names.
     */
    @DatabaseField
    private String threeAM;

    @DatabaseField
    private String bsf;

    @DatabaseField
    private String pp;

    @DatabaseField
    private String bl;

    @DatabaseField
    private String al;

    @DatabaseField
    private String bd;

    @DatabaseField
    private String ad;

    @DatabaseField
    private boolean isLipid;

    @DatabaseField
    private String lipidHdl;

    @DatabaseField
    private String lipidLdl;

    @DatabaseField
    private String occupation;

    /**
     * The medical form shows this inverted: its switch is on when eyesight is not weak
     */
    @DatabaseField
    private boolean isEyesightWeak;

    @DatabaseField
    private String rightEye;

    @DatabaseField
    private String leftEye;

    @DatabaseField
    private boolean isSmoking;

    @DatabaseField
    private boolean isDrinking;

    @DatabaseField
    private boolean hasAsthama;

    @DatabaseField
    private boolean eatsTobacco;

    /**
     * When the values were recorded
     */
    @DatabaseField
    private Date timestamp;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public ProfileHistory() {
    }

    /**
     * Returns 0 until the row has been created, after which ORMLite has filled in the generated
     * key.
     */
    public long getId() {
        return id;
    }

    public void setCrnID(long crnID) {
        this.crnID = crnID;
    }

    public void setHeightInCms(double heightInCms) {
        this.heightInCms = heightInCms;
    }

    public void setHeightInFtIn(String heightInFtIn) {
        this.heightInFtIn = heightInFtIn;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    /**
     * Returns the kilogram column whatever weightUnit says. A snapshot saved in pounds reads
     * whatever was passed to setWeightInKgs, or 0.0 if nothing was.
     */
    public double getWeightInKgs() {
        return weightInKgs;
    }

    public void setWeightInKgs(double weightInKgs) {
        this.weightInKgs = weightInKgs;
    }

    public void setWeightInLbs(double weightInLbs) {
        this.weightInLbs = weightInLbs;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setWaistInCms(int waistInCms) {
        this.waistInCms = waistInCms;
    }

    public void setWaistInInChes(int waistInInches) {
        this.waistInInches = waistInInches;
    }

    public void setWaistUnit(int waistUnit) {
        this.waistUnit = waistUnit;
    }

    public void setLevelOfActivity(int levelOfActivity) {
        this.levelOfActivity = levelOfActivity;
    }

    /**
     * The flag setters drop the is prefix: setBloodPressure writes isBloodPressure, and every
     * other boolean setter below follows the same pattern.
     */
    public void setBloodPressure(boolean isBloodPressure) {
        this.isBloodPressure = isBloodPressure;
    }

    public void setSystolicBP(String systolicBP) {
        this.systolicBP = systolicBP;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public void setDiabeties(boolean isDiabeties) {
        this.isDiabeties = isDiabeties;
    }

    public void setFasting(String fasting) {
        this.fasting = fasting;
    }

    public void setNonfasting(String nonfasting) {
        this.nonfasting = nonfasting;
    }

    public void setThyroid(boolean isThyroid) {
        this.isThyroid = isThyroid;
    }

    public void setT3(String t3) {
        this.t3 = t3;
    }

    public void setT4(String t4) {
        this.t4 = t4;
    }

    public void setTsh(String tsh) {
        this.tsh = tsh;
    }

    /**
     * Overloaded with the String setter below, and Java picks the version by argument type.
     * setCholestrol(true) sets the flag, while setCholestrol("190") sets the reading. A literal
     * null can only bind to the String version, because boolean is primitive.
     */
    public void setCholestrol(boolean isCholestrol) {
        this.isCholestrol = isCholestrol;
    }

    public void setCholestrol(String cholestrol) {
        this.cholestrol = cholestrol;
    }

    public void setTriglyceride(String triglyceride) {
        this.triglyceride = triglyceride;
    }

    public void setCholestrolHdl(String cholestrolHdl) {
        this.cholestrolHdl = cholestrolHdl;
    }

    public void setCholestrolLdl(String cholestrolLdl) {
        this.cholestrolLdl = cholestrolLdl;
    }

    public void setAllergy(boolean isAllergy) {
        this.isAllergy = isAllergy;
    }

    public void setSugar(boolean isSugar) {
        this.isSugar = isSugar;
    }

    public void setThreeAM(String threeAM) {
        this.threeAM = threeAM;
    }

    public void setBsf(String bsf) {
        this.bsf = bsf;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public void setBl(String bl) {
        this.bl = bl;
    }

    public void setAl(String al) {
        this.al = al;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setLipid(boolean isLipid) {
        this.isLipid = isLipid;
    }

    public void setLipidHdl(String lipidHdl) {
        this.lipidHdl = lipidHdl;
    }

    public void setLipidLdl(String lipidLdl) {
        this.lipidLdl = lipidLdl;
    }

    /**
     * Stores the flag unchanged; this setter does no inverting.
     */
    public void setEyesightWeak(boolean isEyesightWeak) {
        this.isEyesightWeak = isEyesightWeak;
    }

    public void setRightEye(String rightEye) {
        this.rightEye = rightEye;
    }

    public void setLeftEye(String leftEye) {
        this.leftEye = leftEye;
    }

    public void setSmoking(boolean isSmoking) {
        this.isSmoking = isSmoking;
    }

    public void setDrinking(boolean isDrinking) {
        this.isDrinking = isDrinking;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it through the returned reference
     * changes this snapshot's timestamp too.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Keeps the caller's Date reference. Passing null leaves the timestamp column null when the
     * row is saved.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
