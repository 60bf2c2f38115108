package com.peltatra.edelweiss.models;

/**
 * Model for one intervention program the user can pick. Not stored; the chosen id goes to
 * Profile.intervention.
 */
public class Intervention {

    /**
     * Id of the program as the server knows it
     */
    private int id;

    /**
     * Drawable resource id of the program's image
     */
    private int imageDrawableId;

    private String title;

    private String description;

    /**
     * Marks the program the user has picked in the list
     */
    private boolean selected;

    public Intervention() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImageDrawableId() {
        return imageDrawableId;
    }

    public void setImageDrawableId(int imageDrawableId) {
        this.imageDrawableId = imageDrawableId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
