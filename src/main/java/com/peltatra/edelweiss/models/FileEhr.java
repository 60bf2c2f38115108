package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for a file attached to an <code>Ehr</code>. Rows live in the "file_ehr" table. The record
 * is referred to by its server id only, not by a reference, so Gson does not recurse into it.
 */
@DatabaseTable(tableName = "file_ehr")
public class FileEhr {

    /**
     * Local row id, sent as "ClientId" like Ehr's
     */
    @SerializedName("ClientId")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    /**
     * Id of the file on the server
     */
    @SerializedName("ID")
    @DatabaseField
    private long serverId;

    /**
     * Server id (Ehr.ehrId) of the record the file belongs to
     */
    @SerializedName("EhrID")
    @DatabaseField
    private long ehrId;

    @SerializedName("FileName")
    @DatabaseField
    private String fileName;

    /**
     * Path of the file on the server, with backslashes, e.g. "\Uploads\EhrFiles\x.png"
     */
    @SerializedName("FilePath")
    @DatabaseField
    private String filePath;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public FileEhr() {
    }

    public FileEhr(String filePath) {
        this.filePath = filePath;
    }

    public long getId() {
        return id;
    }

    public long getEhrId() {
        return ehrId;
    }

    public void setEhrId(long ehrId) {
        this.ehrId = ehrId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
