package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltatra.edelweiss.Calculator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Model for the signed-in user's profile, as the server sends it on login and registration. Rows
 * live in the "profile" table, keyed by crnID, so saving the profile again replaces its row.
 */
@DatabaseTable(tableName = "profile")
public class Profile {

    /**
     * Id of the user on the server, also the key of the row
     */
    @SerializedName("CrnID")
    @DatabaseField(id = true)
    private long crnID;

    /**
     * Full name, first and last name separated by a space
     */
    @SerializedName("Name")
    @DatabaseField
    private String name;

    @SerializedName("Email")
    @DatabaseField
    private String email;

    @SerializedName("Mobile")
    @DatabaseField
    private String mobile;

    /**
     * Date of birth as text, "yyyy-MM-dd'T'HH:mm:ss", or "" when unknown
     */
    @SerializedName("DateOfBirth")
    @DatabaseField
    private String dateOfBirth;

    /**
     * Gender ordinal: 0 female, 1 male
     */
    @SerializedName("Gender")
    @DatabaseField
    private int gender;

    /**
     * Server path of the profile picture
     */
    @SerializedName("File")
    @DatabaseField
    private String file;

    @SerializedName("Address")
    @DatabaseField
    private String address;

    @SerializedName("AddressID")
    @DatabaseField
    private int addressID;

    @SerializedName("Pincode")
    @DatabaseField
    private String pincode;

    @SerializedName("CountryID")
    @DatabaseField
    private int countryID;

    @SerializedName("StateID")
    @DatabaseField
    private int stateID;

    @SerializedName("CityID")
    @DatabaseField
    private int cityID;

    @SerializedName("City")
    @DatabaseField
    private String city;

    @SerializedName("State")
    @DatabaseField
    private String state;

    /**
     * Sent on registration only, never stored
     */
    @SerializedName("Password")
    private String password;

    @SerializedName("CnfPassword")
    private String cnfPassword;

    /**
     * Set by the server instead of the profile when a login fails
     */
    @SerializedName("Error")
    private String error;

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

    @SerializedName("IsBloodPressure")
    @DatabaseField
    private boolean isBloodPressure;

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

    @SerializedName("IsAllergy")
    @DatabaseField
    private boolean isAllergy;

    @SerializedName("IsSugar")
    @DatabaseField
    private boolean isSugar;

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
     * Health score out of 100, followed by its four parts
     */
    @SerializedName("TotalScore")
    @DatabaseField
    private int totalScore;

    @SerializedName("DietScore")
    @DatabaseField
    private int dietScore;

    @SerializedName("LifeStyleScore")
    @DatabaseField
    private int lifeStyleScore;

    @SerializedName("MedicalScore")
    @DatabaseField
    private int medicalScore;

    @SerializedName("StressScore")
    @DatabaseField
    private int stressScore;

    @SerializedName("TargetScore")
    @DatabaseField
    private int targetScore;

    /**
     * Id of the chosen intervention program, 0 when none is chosen
     */
    @SerializedName("Intervention")
    @DatabaseField
    private int intervention;

    /**
     * Daily targets set by the server
     */
    @SerializedName("TargetCaloriesEarn")
    @DatabaseField
    private int targetCaloriesEarn;

    @SerializedName("TargetCaloriesBurn")
    @DatabaseField
    private int targetCaloriesBurn;

    @SerializedName("TargetSteps")
    @DatabaseField
    private int targetSteps;

    @SerializedName("TargetSleep")
    @DatabaseField
    private int targetSleep;

    @SerializedName("TargetWaterInGlasses")
    @DatabaseField
    private int targetWaterInGlasses;

    @SerializedName("TargetOutdoorKms")
    @DatabaseField
    private double targetOutdoorKms;

    @SerializedName("TargetWeight")
    @DatabaseField
    private double targetWeight;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Profile() {
    }

    public long getCrnID() {
        return crnID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getFile() {
        return file;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCnfPassword() {
        return cnfPassword;
    }

    public void setCnfPassword(String cnfPassword) {
        this.cnfPassword = cnfPassword;
    }

    public String getError() {
        return error;
    }

    public double getHeightInCms() {
        return heightInCms;
    }

    public void setHeightInCms(double heightInCms) {
        this.heightInCms = heightInCms;
    }

    public String getHeightInFtIn() {
        return heightInFtIn;
    }

    public void setHeightInFtIn(String heightInFtIn) {
        this.heightInFtIn = heightInFtIn;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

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

    public int getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(int bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public boolean isBloodPressure() {
        return isBloodPressure;
    }

    public String getSystolicBP() {
        return systolicBP;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public boolean isDiabeties() {
        return isDiabeties;
    }

    public String getFasting() {
        return fasting;
    }

    public String getNonfasting() {
        return nonfasting;
    }

    public boolean isThyroid() {
        return isThyroid;
    }

    public String getT3() {
        return t3;
    }

    public String getT4() {
        return t4;
    }

    public String getTsh() {
        return tsh;
    }

    public boolean isCholestrol() {
        return isCholestrol;
    }

    public String getCholestrol() {
        return cholestrol;
    }

    public String getTriglyceride() {
        return triglyceride;
    }

    public String getCholestrolHdl() {
        return cholestrolHdl;
    }

    public String getCholestrolLdl() {
        return cholestrolLdl;
    }

    public boolean isAllergy() {
        return isAllergy;
    }

    public boolean isSugar() {
        return isSugar;
    }

    public String getThreeAM() {
        return threeAM;
    }

    public String getBsf() {
        return bsf;
    }

    public String getPp() {
        return pp;
    }

    public String getBl() {
        return bl;
    }

    public String getAl() {
        return al;
    }

    public String getBd() {
        return bd;
    }

    public String getAd() {
        return ad;
    }

    public boolean isLipid() {
        return isLipid;
    }

    public String getLipidHdl() {
        return lipidHdl;
    }

    public String getLipidLdl() {
        return lipidLdl;
    }

    public String getOccupation() {
        return occupation;
    }

    public boolean isEyesightWeak() {
        return isEyesightWeak;
    }

    public String getRightEye() {
        return rightEye;
    }

    public String getLeftEye() {
        return leftEye;
    }

    public boolean isSmoking() {
        return isSmoking;
    }

    public boolean isDrinking() {
        return isDrinking;
    }

    public boolean hasAsthama() {
        return hasAsthama;
    }

    public boolean eatsTobacco() {
        return eatsTobacco;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getDietScore() {
        return dietScore;
    }

    public void setDietScore(int dietScore) {
        this.dietScore = dietScore;
    }

    public int getLifeStyleScore() {
        return lifeStyleScore;
    }

    public void setLifeStyleScore(int lifeStyleScore) {
        this.lifeStyleScore = lifeStyleScore;
    }

    public int getMedicalScore() {
        return medicalScore;
    }

    public void setMedicalScore(int medicalScore) {
        this.medicalScore = medicalScore;
    }

    public int getStressScore() {
        return stressScore;
    }

    public void setStressScore(int stressScore) {
        this.stressScore = stressScore;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public int getIntervention() {
        return intervention;
    }

    public void setIntervention(int intervention) {
        this.intervention = intervention;
    }

    public int getTargetCaloriesEarn() {
        return targetCaloriesEarn;
    }

    public int getTargetCaloriesBurn() {
        return targetCaloriesBurn;
    }

    public int getTargetSteps() {
        return targetSteps;
    }

    public int getTargetSleep() {
        return targetSleep;
    }

    public int getTargetWaterInGlasses() {
        return targetWaterInGlasses;
    }

    public double getTargetOutdoorKms() {
        return targetOutdoorKms;
    }

    public double getTargetWeight() {
        return targetWeight;
    }

    /**
     * The date part of dateOfBirth, or null when it is empty or unreadable
     */
    private Date getBirthDate() {
        if (dateOfBirth == null || dateOfBirth.length() == 0)
            return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(dateOfBirth);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date of birth as "dd MMM yyyy", e.g. "07 May 1990", or "" when it is unknown
     */
    public String getDateOfBirthText() {
        Date birthDate = getBirthDate();
        return birthDate == null ? "" : new SimpleDateFormat("dd MMM yyyy").format(birthDate);
    }

    /**
     * Age in whole years on today's date, 0 when the date of birth is unknown
     */
    public int getAge() {
        Date birthDate = getBirthDate();
        if (birthDate == null)
            return 0;
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less until this year's birthday is reached.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
            age--;
        return age;
    }

    /**
     * "Female" or "Male"; a code outside Gender throws ArrayIndexOutOfBoundsException.
     */
    public String getGenderText() {
        return Gender.values()[gender].name();
    }

    /**
     * Body mass index, kilograms over height in metres squared, e.g. 70 kg at 175 cm gives 22.86.
     * 0 when height or weight is not known.
     */
    public double getBMI() {
        double cms = getHeightCms();
        if (cms <= 0 || weightInKgs <= 0)
            return 0;
        double metres = cms / 100.0;
        return weightInKgs / (metres * metres);
    }

    /**
     * Height in centimetres from the field that heightUnit selects, 0 when it is unknown
     */
    private double getHeightCms() {
        if (heightUnit != 1)
            return heightInCms;
        String inches = Calculator.getInches(heightInFtIn).trim();
        try {
            int feet = Integer.parseInt(Calculator.getFeet(heightInFtIn).trim());
            return feet * 30.48 + (inches.isEmpty() ? 0 : Integer.parseInt(inches)) * 2.54;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The BMI rounded to a whole number, e.g. 22.86 gives 23
     */
    public int getCalculatedBMI() {
        return (int) Math.round(getBMI());
    }

    /**
     * Basal metabolic rate in kcal a day by the Mifflin-St Jeor formula: 10 x kg + 6.25 x cm -
     * 5 x age, plus 5 for men and minus 161 for women, rounded. 0 when height or weight is not
     * known.
     */
    public long getCalculatedBMR() {
        double cms = getHeightCms();
        if (cms <= 0 || weightInKgs <= 0)
            return 0;
        double bmr = 10 * weightInKgs + 6.25 * cms - 5 * getAge();
        bmr += gender == Gender.Male.ordinal() ? 5 : -161;
        return Math.round(bmr);
    }

    /**
     * Calories burned walking the given steps: 0.04 kcal a step for a 68 kg person, scaled by the
     * user's weight and rounded, e.g. 5000 steps at 68 kg gives 200.
     */
    public long getCaloriesBurnedFromSteps(int steps) {
        return Math.round(steps * 0.04 * (weightInKgs / 68.0));
    }
}
