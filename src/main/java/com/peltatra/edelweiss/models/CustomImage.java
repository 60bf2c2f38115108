package com.peltatra.edelweiss.models;

/**
 * Model for an image attached to a record or prescription, either a local file or, in edit mode,
 * the URL of a file already on the server
 */
public class CustomImage {

    /**
     * Local file path, replaced by the compressed copy's path once compressed, or a URL in edit
     * mode
     */
    private String path;

    /**
     * File name sent with the upload
     */
    private String name;

    /**
     * Set once the image has been compressed; compression skips such images, so images from the
     * server are created with it set.
     */
    private boolean compressed;

    /**
     * Shows a progress bar instead of the image while set
     */
    private boolean loading;

    /**
     * Marks an image that is already on the server
     */
    private boolean editMode;

    public CustomImage() {
    }

    public CustomImage(String path, String name, boolean compressed, boolean loading) {
        this.path = path;
        this.name = name;
        this.compressed = compressed;
        this.loading = loading;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
