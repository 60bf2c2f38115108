package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.peltatra.edelweiss.R;

import java.util.Date;
import java.util.List;

/**
 * Model for the <code>Ehr</code> entity
 */
@DatabaseTable(tableName = "ehr")
public class Ehr {

    /**
     * Primary key for the <code>Ehr</code> when stored on
     * the device
     */
    @SerializedName("ClientId")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Id of the <code>Ehr</code> or the primary key
     * in the server
     */
    @SerializedName("ID")
    @DatabaseField
    private long ehrId;

    /**
     * Record type of the <code>Ehr</code>
     */
    @SerializedName("RecordType")
    @DatabaseField
    private int recordType;

    /**
     * Test name of the <code>Ehr</code>
     */
    @SerializedName("TestName")
    @DatabaseField
    private String testName;

    /**
     * Lab name of the <code>Ehr</code>
     */
    @SerializedName("LabName")
    @DatabaseField
    private String labName;

    /**
     * Doctor's name with relation to the <code>Ehr</code>
     */
    @SerializedName("DoctorName")
    @DatabaseField
    private String doctorName;

    /**
     * Date of the <code>Ehr</code>
     */
    @SerializedName("TestDate")
    @DatabaseField
    private Date date;

    /**
     * Reason for the <code>Ehr</code>
     */
    @SerializedName("Reason")
    @DatabaseField
    private String reason;

    /**
     * Number of days for the <code>Ehr</code>
     */
    @SerializedName("NoOfDays")
    @DatabaseField
    private int noOfDays;

    /**
     * Remark providing additional details about an <code>EHR</code>
     */
    @SerializedName("Remark")
    @DatabaseField
    private String remark;

    /**
     * Flag to check if the <code>EHR</code> has been synced with the server
     */
    @DatabaseField
    private boolean isSync;

    /**
     * ID for the Client registered on the server's database
     */
    @SerializedName("CrnID")
    @DatabaseField
    private long crnID;

    /**
     * Report subject for the <code>EHR</code>
     */
    @SerializedName("ReportSubject")
    @DatabaseField
    private String reportSubject;

    /**
     * Reference of the <code>EHR</code>
     */
    @SerializedName("Reference")
    @DatabaseField
    private int reference;

    /**
    * List of all the files present for an <code>Ehr</code>
    */
    @SerializedName("EhrFiles")
    private List<FileEhr> fileEhrs;
    /**
     * Company name for the insurance <code>Ehr</code>
     */
    @SerializedName("CompanyName")
    @DatabaseField
    private String companyName;

    /**
     * Sum insured for the insurance <code>Ehr</code>
     */
    @SerializedName("SumInsured")
    @DatabaseField
    private double sumInsured;

    /**
     * Expire date for the insurance <code>Ehr</code>
     */
    @SerializedName("PolicyEndDate")
    @DatabaseField
    private Date expireDate;

    /**
     * Policy date for the insurance <code>Ehr</code>
     */
    @SerializedName("PolicyStartDate")
    @DatabaseField
    private Date policyDate;

    /**
     * Premium for the insurance <code>Ehr</code>
     */
    @SerializedName("Premium")
    @DatabaseField
    private double premium;

    /**
     * Type of insurance <code>Ehr</code>
     */
    @SerializedName("InsuranceType")
    @DatabaseField(unknownEnumName = "GeneralInsurance")
    private InsuranceType insuranceType;

    /**
     * Family id of the <code>Ehr</code>
     */
    @SerializedName("FamilyID")
    @DatabaseField
    private int familyId;

    /**
     * Initializes a new instance of <code>Ehr</code> entity
     */
    public Ehr() {
    }

    /**
     * Gets the id of the <code>Ehr</code> stored on the device
     *
     * @return Id of the <code>Ehr</code> stored on the device
     */
    public long getId() {
        // Local row id. Gson maps it from "ClientId", and ORMLite keeps a nonzero id set before
        // insert instead of generating one.
        return id;
    }

    /**
     * Sets the id of the <code>Ehr</code> stored on the device
     *
     * @param id Id of the <code>Ehr</code> stored on the device
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Gets the id of the <code>Ehr</code> from server
     *
     * @return Id of the <code>Ehr</code> from server
     */
    public long getEhrId() {
        // Server id from "ID", kept apart from the local id. It reads 0 until set, because long
        // fields default to 0.
        return ehrId;
    }

    /**
     * Sets the id of the <code>Ehr</code> from server
     *
     * @param ehrId Id of the <code>Ehr</code> from server
     */
    public void setEhrId(long ehrId) {
        this.ehrId = ehrId;
    }

    /**
     * Gets the type of the <code>Ehr</code>
     *
     * @return Type of the <code>Ehr</code>
     */
    public int getRecordType() {
        // Raw int taken from "RecordType"; nothing here checks its range.
        return recordType;
    }

    /**
     * Sets the type of the <code>Ehr</code>
     *
     * @param recordType Type of the <code>Ehr</code>
     */
    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    /**
     * Gets the test name of the <code>Ehr</code>
     *
     * @return Test name of the <code>Ehr</code>
     */
    public String getTestName() {
        return testName;
    }

    /**
     * Sets the test name of the <code>Ehr</code>
     *
     * @param testName Test name of the <code>Ehr</code>
     */
    public void setTestName(String testName) {
        this.testName = testName;
    }

    /**
     * Gets the lab name of the <code>Ehr</code>
     *
     * @return Lab name of the <code>Ehr</code>
     */
    public String getLabName() {
        return labName;
    }

    /**
     * Sets the lab name of the <code>Ehr</code>
     *
     * @param labName Lab name of the <code>Ehr</code>
     */
    public void setLabName(String labName) {
        this.labName = labName;
    }

    /**
     * Gets the doctor's name in relation to the <code>Ehr</code>
     *
     * @return Doctor's name in relation to the <code>Ehr</code>
     */
    public String getDoctorName() {
        return doctorName;
    }

    /**
     * Sets the doctor's name in relation to the <code>Ehr</code>
     *
     * @param doctorName Doctor's name in relation to the <code>Ehr</code>
     */
    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * Gets the date related to the <code>Ehr</code>
     *
     * @return Date related to the <code>Ehr</code>
     */
    public Date getDate() {
        return date;
    }

    /**
     * Sets the date related to the <code>Ehr</code>
     *
     * @param date Date related to the <code>Ehr</code>
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Gets the reason of the <code>Ehr</code>
     *
     * @return Reason of the <code>Ehr</code>
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets the reason of the <code>Ehr</code>
     *
     * @param reason Reason of the <code>Ehr</code>
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Gets the number of days related to the <code>Ehr</code>
     *
     * @return Number of days related to the <code>Ehr</code>
     */
    public int getNoOfDays() {
        return noOfDays;
    }

    /**
     * Sets the number of days related to the <code>Ehr</code>
     *
     * @param noOfDays Number of days related to the <code>Ehr</code>
     */
    public void setNoOfDays(int noOfDays) {
        this.noOfDays = noOfDays;
    }

    /**
     * Gets the remark related to the <code>Ehr</code>
     *
     * @return Remark related to the <code>Ehr</code>
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the remark related to the <code>Ehr</code>
     *
     * @param remark Remark related to the <code>Ehr</code>
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns <code>true</code> if <code>Ehr</code> has been synced with the server,
     * returns <code>false</code> otherwise
     *
     * @return <code>true</code> if <code>Ehr</code> has been synced with the server,
     * returns <code>false</code> otherwise
     */
    public boolean isSync() {
        // isSync has no serialized name, so Gson uses the field name "isSync". The flag is also
        // stored in its own column.
        return isSync;
    }

    /**
     * Sets the flag for <code>Ehr</code> synced with the server
     *
     * @param isSync Flag for <code>Ehr</code> synced with the server
     */
    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }

    /**
     * Gets the ID of the Client on the server
     *
     * @return ID of the Client on the server
     */
    public long getCrnID() {
        // crnID is a long while familyId is an int. Widening one must be matched in the JSON and
        // the table column.
        return crnID;
    }

    /**
     * Sets the ID of the Client on the server
     *
     * @param crnID ID of the Client on the server
     */
    public void setCrnID(long crnID) {
        this.crnID = crnID;
    }

    /**
     * Gets the report subject for the <code>EHR</code>
     *
     * @return Report subject for the <code>EHR</code>
     */
    public String getReportSubject() {
        return reportSubject;
    }

    /**
     * Sets the report subject for the <code>EHR</code>
     *
     * @param reportSubject Report subject for the <code>EHR</code>
     */
    public void setReportSubject(String reportSubject) {
        this.reportSubject = reportSubject;
    }

    /**
     * Gets the reference of the <code>EHR</code>
     *
     * @return Reference of the <code>EHR</code>
     */
    public int getReference() {
        return reference;
    }

    /**
     * Sets the reference of the <code>EHR</code>
     *
     * @param reference Reference of the <code>EHR</code>
     */
    public void setReference(int reference) {
        this.reference = reference;
    }

    /**
     * List of all the files present for an <code>Ehr</code>
     *
     * @return  List of all the files present for an <code>Ehr</code>
     */
    public List<FileEhr> getFileEhrs() {
        // fileEhrs has no database column, so an Ehr loaded from the table returns null here. Only
        // Gson parsing or setFileEhrs fills it.
        return fileEhrs;
    }

    /**
     * Gets the company name for the insurance <code>Ehr</code>
     *
     * @return Company name for the insurance <code>Ehr</code>
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * Sets the company name for the insurance <code>Ehr</code>
     *
     * @param companyName Company name for the insurance <code>Ehr</code>
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Gets the sum insured for the insurance <code>Ehr</code>
     *
     * @return Sum insured for the insurance <code>Ehr</code>
     */
    public double getSumInsured() {
        // sumInsured and premium are primitive doubles, so an absent JSON value reads as 0.0, not
        // null.
        return sumInsured;
    }

    /**
     * Sets the sum insured for the insurance <code>Ehr</code>
     *
     * @param sumInsured Sum insured for the insurance <code>Ehr</code>
     */
    public void setSumInsured(double sumInsured) {
        this.sumInsured = sumInsured;
    }

    /**
     * Gets the expire date for the insurance <code>Ehr</code>
     *
     * @return Expire date for the insurance <code>Ehr</code>
     */
    public Date getExpireDate() {
        // expireDate and policyDate come from "PolicyEndDate" and "PolicyStartDate" and may be
        // null. Nothing here orders one before the other.
        return expireDate;
    }

    /**
     * Sets the expire date for the insurance <code>Ehr</code>
     *
     * @param expireDate Expire date for the insurance <code>Ehr</code>
     */
    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Gets the policy date for the insurance <code>Ehr</code>
     *
     * @return Policy date for the insurance <code>Ehr</code>
     */
    public Date getPolicyDate() {
        return policyDate;
    }

    /**
     * Sets the policy date for the insurance <code>Ehr</code>
     *
     * @param policyDate Policy date for the insurance <code>Ehr</code>
     */
    public void setPolicyDate(Date policyDate) {
        this.policyDate = policyDate;
    }

    /**
     * Gets the premium for the insurance <code>Ehr</code>
     *
     * @return Premium for the insurance <code>Ehr</code>
     */
    public double getPremium() {
        return premium;
    }

    /**
     * Sets the premium for the insurance <code>Ehr</code>
     *
     * @param premium Premium for the insurance <code>Ehr</code>
     */
    public void setPremium(double premium) {
        this.premium = premium;
    }

    /**
     * Gets the type of insurance <code>Ehr</code>
     *
     * @return Type of insurance <code>Ehr</code>
     */
    public InsuranceType getInsuranceType() {
        // A stored name that matches no constant loads as GeneralInsurance, because of
        // unknownEnumName. In JSON the constants travel as "13" and "14", not by name.
        return insuranceType;
    }

    /**
     * Sets the type of insurance <code>Ehr</code>
     *
     * @param insuranceType Type of insurance <code>Ehr</code>
     */
    public void setInsuranceType(InsuranceType insuranceType) {
        this.insuranceType = insuranceType;
    }

    /**
     * Sets the list of all the files present for an <code>Ehr</code>
     *
     * @param fileEhrs List of all the files present for an <code>Ehr</code>
     */
    public void setFileEhrs(List<FileEhr> fileEhrs) {
        // The list reference is kept as given, not copied, so later changes through it show up
        // here.
        this.fileEhrs = fileEhrs;
    }

    /**
     * Gets the family id of the <code>Ehr</code>
     *
     * @return Family id of the <code>Ehr</code>
     */
    public int getFamilyId() {
        // Primitive int, so a missing "FamilyID" reads as 0.
        return familyId;
    }

    /**
     * Sets the Family id of the <code>Ehr</code>
     *
     * @param familyId Family id of the <code>Ehr</code>
     */
    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    /**
     * Uses only the argument, never this record's fields. Values 0 to 5 map to color resource ids.
     * Any other value returns -1, which callers must handle before using the result as a color.
     */
    public int getEhrColor(int ehrCategory) {
        switch (ehrCategory) {
            case 0:
                return R.color.Blue;
            case 1:
                return R.color.Lime;
            case 2:
                return R.color.Gray1;
            case 3:
                return R.color.Red;
            case 4:
                return R.color.Orange;
            case 5:
                return R.color.AlphaColor;
            default:
                return -1;
        }
    }
}
