/*
 * Carries one user's medical and body measurements in two mappings at once. Gson maps each field
 * to the JSON key named in its SerializedName, and ORMLite maps the same fields to table columns
 * keyed by crnID. Both libraries read and write the fields directly, so the JSON keys and column
 * names follow the field declarations, not the getter and setter names. Keys missing from a JSON
 * reply leave their fields at Java defaults of 0, 0.0, false or null, and nothing here checks
 * ranges or converts between units.
 */
package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Model for the medical part of the profile, as sent to and returned by the server. The local
 * copy is written into the profile and history tables; DatabaseHelper also has a DAO for this
 * class, but no table is created for it, so that DAO has nothing to read.
 */
@DatabaseTable(tableName = "profilemedical")
public class ProfileMedical {

    /**
     * Id of the user on the server, also the key of the row
     */
    @SerializedName("CrnID")
    @DatabaseField(id = true)
    private long crnID;

    /**
     * Height in centimetres, set when heightUnit is 0
     */
    @SerializedName("HeightInCms")
    @DatabaseField
    private double heightInCms;

    /**
     * Height as feet and inches joined by a dot, e.g. "5.8", set when heightUnit is 1
     */
    @SerializedName("HeightInFtIn")
    @DatabaseField
    private String heightInFtIn;

    /**
     * 0 for centimetres, 1 for feet and inches
     */
    @SerializedName("HeightUnit")
    @DatabaseField
    private int heightUnit;

    /**
     * weightInKgs and weightInLbs are doubles, so a reply value such as 72.5 keeps its fraction.
     * No code here converts one unit into the other, so each holds exactly what the server or a
     * caller put there.
     */
    @SerializedName("WeightInKgs")
    @DatabaseField
    private double weightInKgs;

    @SerializedName("WeightInLbs")
    @DatabaseField
    private double weightInLbs;

    /**
     * 0 for kilograms, 1 for pounds
     */
    @SerializedName("WeightUnit")
    @DatabaseField
    private int weightUnit;

    /**
     * The waist fields are ints, so Gson rejects a fractional JSON number such as 81.5 for them
     * with a parse error. The double height and weight fields accept such a number.
     */
    @SerializedName("WaistInCms")
    @DatabaseField
    private int waistInCms;

    @SerializedName("WaistInInches")
    @DatabaseField
    private int waistInInches;

    /**
     * 0 for inches, 1 for centimetres
     */
    @SerializedName("WaistUnit")
    @DatabaseField
    private int waistUnit;

    /**
     * LevelOfActivity ordinal
     */
    @SerializedName("LevelOfActivity")
    @DatabaseField
    private int levelOfActivity;

    /**
     * Position in the blood group list
     */
    @SerializedName("BloodGroup")
    @DatabaseField
    private int bloodGroup;

    /**
     * The JSON key is IsBloodPressure while the getter is isBloodPressure(). Gson uses the field's
     * SerializedName, so renaming the getter or setter has no effect on the wire format.
     */
    @SerializedName("IsBloodPressure")
    @DatabaseField
    private boolean isBloodPressure;

    /**
     * The readings are Strings. Gson accepts either a JSON string or a bare number here and keeps
     * the number's text, so 120 and "120" decode alike. No numeric check is made, so empty or null
     * values pass straight through.
     */
    @SerializedName("SystolicBP")
    @DatabaseField
    private String systolicBP;

    @SerializedName("Diastolic")
    @DatabaseField
    private String diastolic;

    @SerializedName("IsDiabeties")
    @DatabaseField
    private boolean isDiabeties;

    @SerializedName("Fasting")
    @DatabaseField
    private String fasting;

    @SerializedName("Nonfasting")
    @DatabaseField
    private String nonfasting;

    @SerializedName("IsThyroid")
    @DatabaseField
    private boolean isThyroid;

    @SerializedName("T3")
    @DatabaseField
    private String t3;

    @SerializedName("T4")
    @DatabaseField
    private String t4;

    @SerializedName("Tsh")
    @DatabaseField
    private String tsh;

    /**
     * The flag and the reading below are two separate fields
     */
    @SerializedName("IsCholestrol")
    @DatabaseField
    private boolean isCholestrol;

    @SerializedName("Cholestrol")
    @DatabaseField
    private String cholestrol;

    @SerializedName("Triglyceride")
    @DatabaseField
    private String triglyceride;

    @SerializedName("CholestrolHdl")
    @DatabaseField
    private String cholestrolHdl;

    @SerializedName("CholestrolLdl")
    @DatabaseField
    private String cholestrolLdl;

    /**
     * Only a flag: there is no field or JSON key for allergy details.
     */
    @SerializedName("IsAllergy")
    @DatabaseField
    private boolean isAllergy;

    @SerializedName("IsSugar")
    @DatabaseField
    private boolean isSugar;

    /**
     * These short-named readings, from threeAM to ad, travel under JSON keys equal to the field
     * name with a capital first letter, so bsf arrives as Bsf.
     */
    @SerializedName("ThreeAM")
    @DatabaseField
    private String threeAM;

    @SerializedName("Bsf")
    @DatabaseField
    private String bsf;

    @SerializedName("Pp")
    @DatabaseField
    private String pp;

    @SerializedName("Bl")
    @DatabaseField
    private String bl;

    @SerializedName("Al")
    @DatabaseField
    private String al;

    @SerializedName("Bd")
    @DatabaseField
    private String bd;

    @SerializedName("Ad")
    @DatabaseField
    private String ad;

    @SerializedName("IsLipid")
    @DatabaseField
    private boolean isLipid;

    @SerializedName("LipidHdl")
    @DatabaseField
    private String lipidHdl;

    @SerializedName("LipidLdl")
    @DatabaseField
    private String lipidLdl;

    @SerializedName("Occupation")
    @DatabaseField
    private String occupation;

    /**
     * The medical form shows this inverted: its switch is on when eyesight is not weak
     */
    @SerializedName("IsEyesightWeak")
    @DatabaseField
    private boolean isEyesightWeak;

    @SerializedName("RightEye")
    @DatabaseField
    private String rightEye;

    @SerializedName("LeftEye")
    @DatabaseField
    private String leftEye;

    @SerializedName("IsSmoking")
    @DatabaseField
    private boolean isSmoking;

    @SerializedName("IsDrinking")
    @DatabaseField
    private boolean isDrinking;

    /**
     * The getter is hasAsthama() rather than an is-prefixed name. Because Gson and ORMLite use the
     * field itself, the JSON key HasAsthama and the column name hasAsthama come from this
     * declaration.
     */
    @SerializedName("HasAsthama")
    @DatabaseField
    private boolean hasAsthama;

    @SerializedName("EatsTobacco")
    @DatabaseField
    private boolean eatsTobacco;

    /**
     * When the values were recorded
     */
    @SerializedName("Timestamp")
    @DatabaseField
    private Date timestamp;

    /**
     * Gson calls this constructor before filling fields from JSON, and ORMLite calls it when
     * building objects from query rows, so it has to stay and take no arguments.
     */
    public ProfileMedical() {
    }

    /**
     * Returns 0 when the JSON reply had no CrnID key.
     */
    public long getCrnID() {
        return crnID;
    }

    /**
     * crnID is the ORMLite id with no generation, so it must be set before the object is created
     * in the table. A second create with the same crnID fails on the duplicate key.
     */
    public void setCrnID(long crnID) {
        this.crnID = crnID;
    }

    public double getHeightInCms() {
        return heightInCms;
    }

    public void setHeightInCms(double heightInCms) {
        this.heightInCms = heightInCms;
    }

    /**
     * Null when the reply omits HeightInFtIn or sends it as JSON null.
     */
    public String getHeightInFtIn() {
        return heightInFtIn;
    }

    public void setHeightInFtIn(String heightInFtIn) {
        this.heightInFtIn = heightInFtIn;
    }

    /**
     * Reads 0 when the key is absent, so check this value before choosing which height field to
     * show.
     */
    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    /**
     * Returns the kilogram field whatever weightUnit says. For example, a reply with WeightUnit 1
     * and no WeightInKgs key reads 0.0 here.
     */
    public double getWeightInKgs() {
        return weightInKgs;
    }

    public void setWeightInKgs(double weightInKgs) {
        this.weightInKgs = weightInKgs;
    }

    public double getWeightInLbs() {
        return weightInLbs;
    }

    public void setWeightInLbs(double weightInLbs) {
        this.weightInLbs = weightInLbs;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getWaistInCms() {
        return waistInCms;
    }

    public void setWaistInCms(int waistInCms) {
        this.waistInCms = waistInCms;
    }

    public int getWaistInInches() {
        return waistInInches;
    }

    public void setWaistInInches(int waistInInches) {
        this.waistInInches = waistInInches;
    }

    public int getWaistUnit() {
        return waistUnit;
    }

    public void setWaistUnit(int waistUnit) {
        this.waistUnit = waistUnit;
    }

    public int getLevelOfActivity() {
        return levelOfActivity;
    }

    public void setLevelOfActivity(int levelOfActivity) {
        this.levelOfActivity = levelOfActivity;
    }

    /**
     * A list position, not a blood type name. 0 is both the first entry and the value when
     * BloodGroup is missing, so the two cannot be told apart here.
     */
    public int getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(int bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    /**
     * Returns the flag only. systolicBP and diastolic are kept separately and are not cleared when
     * this flag is false.
     */
    public boolean isBloodPressure() {
        return isBloodPressure;
    }

    public void setBloodPressure(boolean isBloodPressure) {
        this.isBloodPressure = isBloodPressure;
    }

    public String getSystolicBP() {
        return systolicBP;
    }

    public void setSystolicBP(String systolicBP) {
        this.systolicBP = systolicBP;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public boolean isDiabeties() {
        return isDiabeties;
    }

    public void setDiabeties(boolean isDiabeties) {
        this.isDiabeties = isDiabeties;
    }

    public String getFasting() {
        return fasting;
    }

    public void setFasting(String fasting) {
        this.fasting = fasting;
    }

    public String getNonfasting() {
        return nonfasting;
    }

    public void setNonfasting(String nonfasting) {
        this.nonfasting = nonfasting;
    }

    public boolean isThyroid() {
        return isThyroid;
    }

    public void setThyroid(boolean isThyroid) {
        this.isThyroid = isThyroid;
    }

    public String getT3() {
        return t3;
    }

    public void setT3(String t3) {
        this.t3 = t3;
    }

    public String getT4() {
        return t4;
    }

    public void setT4(String t4) {
        this.t4 = t4;
    }

    public String getTsh() {
        return tsh;
    }

    public void setTsh(String tsh) {
        this.tsh = tsh;
    }

    public boolean isCholestrol() {
        return isCholestrol;
    }

    public void setCholestrol(boolean isCholestrol) {
        this.isCholestrol = isCholestrol;
    }

    public String getCholestrol() {
        return cholestrol;
    }

    /**
     * Shares its name with the boolean setter above, and Java picks the version by argument type.
     * setCholestrol("200") lands here, while setCholestrol(false) sets the flag. A literal null
     * can only bind to this String version.
     */
    public void setCholestrol(String cholestrol) {
        this.cholestrol = cholestrol;
    }

    public String getTriglyceride() {
        return triglyceride;
    }

    public void setTriglyceride(String triglyceride) {
        this.triglyceride = triglyceride;
    }

    public String getCholestrolHdl() {
        return cholestrolHdl;
    }

    public void setCholestrolHdl(String cholestrolHdl) {
        this.cholestrolHdl = cholestrolHdl;
    }

    public String getCholestrolLdl() {
        return cholestrolLdl;
    }

    public void setCholestrolLdl(String cholestrolLdl) {
        this.cholestrolLdl = cholestrolLdl;
    }

    public boolean isAllergy() {
        return isAllergy;
    }

    public void setAllergy(boolean isAllergy) {
        this.isAllergy = isAllergy;
    }

    public boolean isSugar() {
        return isSugar;
    }

    public void setSugar(boolean isSugar) {
        this.isSugar = isSugar;
    }

    public String getThreeAM() {
        return threeAM;
    }

    public void setThreeAM(String threeAM) {
        this.threeAM = threeAM;
    }

    public String getBsf() {
        return bsf;
    }

    public void setBsf(String bsf) {
        this.bsf = bsf;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getBl() {
        return bl;
    }

    public void setBl(String bl) {
        this.bl = bl;
    }

    public String getAl() {
        return al;
    }

    public void setAl(String al) {
        this.al = al;
    }

    public String getBd() {
        return bd;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public boolean isLipid() {
        return isLipid;
    }

    public void setLipid(boolean isLipid) {
        this.isLipid = isLipid;
    }

    public String getLipidHdl() {
        return lipidHdl;
    }

    public void setLipidHdl(String lipidHdl) {
        this.lipidHdl = lipidHdl;
    }

    public String getLipidLdl() {
        return lipidLdl;
    }

    public void setLipidLdl(String lipidLdl) {
        this.lipidLdl = lipidLdl;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    /**
     * Returns the field unchanged; this class applies no inversion.
     */
    public boolean isEyesightWeak() {
        return isEyesightWeak;
    }

    public void setEyesightWeak(boolean isEyesightWeak) {
        this.isEyesightWeak = isEyesightWeak;
    }

    public String getRightEye() {
        return rightEye;
    }

    public void setRightEye(String rightEye) {
        this.rightEye = rightEye;
    }

    public String getLeftEye() {
        return leftEye;
    }

    public void setLeftEye(String leftEye) {
        this.leftEye = leftEye;
    }

    public boolean isSmoking() {
        return isSmoking;
    }

    public void setSmoking(boolean isSmoking) {
        this.isSmoking = isSmoking;
    }

    public boolean isDrinking() {
        return isDrinking;
    }

    public void setDrinking(boolean isDrinking) {
        this.isDrinking = isDrinking;
    }

    public boolean hasAsthama() {
        return hasAsthama;
    }

    public void setHasAsthama(boolean hasAsthama) {
        this.hasAsthama = hasAsthama;
    }

    public boolean eatsTobacco() {
        return eatsTobacco;
    }

    public void setEatsTobacco(boolean eatsTobacco) {
        this.eatsTobacco = eatsTobacco;
    }

    /**
     * Returns the Date reference held by this object. Changing it in place also changes the value
     * later written to the database or to JSON.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Stores the caller's Date as it is. Gson fills this field from the Timestamp key using the
     * date format of the Gson instance that decodes the reply.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
