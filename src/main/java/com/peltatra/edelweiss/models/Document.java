package com.peltatra.edelweiss.models;

/**
 * Model for handling document stored on the device
 */
public class Document {

    /**
     * Filename of the document stored on the device
     */
    String Filename;

    /**
     * Path of the ServerFile, could be null
     */
    String Path;

    /**
     * Local File Path, for uploading new file
     */
    String LocalFilePath;

    /**
     * fully qualified url to download the file from
     */
    String FileUrl;

    /**
     * Initializes a new instance of the <code>Document</code> model
     */
    public Document() {
    }

    /**
     * Gets the filename of the document stored on the device
     *
     * @return Filename of the document stored on the device
     */
    public String getFilename() {
        // Null until set. The no-arg constructor fills no field.
        return Filename;
    }

    /**
     * Sets the filename of the document stored on the device
     *
     * @param filename Filename of the document stored on the device
     */
    public void setFilename(String filename) {
        Filename = filename;
    }

    /**
     * Gets the path of the {@link ServerFile}, could be null
     *
     * @return Path of the {@link ServerFile}, could be null
     */
    public String getPath() {
        // May be null; the field comment allows it.
        return Path;
    }

    /**
     * Sets the path of the {@link ServerFile}, could be null
     *
     * @param path Path of the {@link ServerFile}, could be null
     */
    public void setPath(String path) {
        Path = path;
    }

    /**
     * Gets the local file path, for uploading the file to server
     *
     * @return Local file path, for uploading the file to server
     */
    public String getLocalFilePath() {
        // All four fields are package-private, so same-package code can change them without going
        // through these setters.
        return LocalFilePath;
    }

    /**
     * Sets the local file path, for uploading the file to server
     *
     * @param localFilePath Local file path, for uploading the file to server
     */
    public void setLocalFilePath(String localFilePath) {
        LocalFilePath = localFilePath;
    }

    /**
     * Gets the fully qualified url to download the file from
     *
     * @return Fully qualified url to download the file from
     */
    public String getFileUrl() {
        // Nothing here checks that FileUrl, Path and LocalFilePath agree with one another.
        return FileUrl;
    }

    /**
     * Sets the fully qualified url to download the file from
     *
     * @param fileUrl Fully qualified url to download the file from
     */
    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }
}
