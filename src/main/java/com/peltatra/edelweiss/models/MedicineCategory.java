package com.peltatra.edelweiss.models;

/**
 * Model for a tile of the medicine category grid
 */
public class MedicineCategory {

    private String title;

    /**
     * Despite its name this holds a drawable resource id, which the grid passes to
     * setImageResource.
     */
    private int imageUrl;

    public MedicineCategory() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(int imageUrl) {
        this.imageUrl = imageUrl;
    }
}
