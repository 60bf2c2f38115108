package com.peltatra.edelweiss.models;

/**
 * Model for the list of filtered option, marking the checked mark accordingly
 */
public class FilterOption {
    /**
     * Option title for the Filters
     */
    String title;

    /**
     * Option category for the Filters
     */
    String optionCategory;

    /**
     * Marking if the data should be included in the filter
     */
    boolean isChecked;

    /**
     * Initializes a new instance of the <code>FilterOption</code> model
     *
     * @param title Option title for the Filters
     * @param optionCategory Option category for the Filters
     * @param isChecked Marking if the data should be included in the filter
     */
    public FilterOption(String title, String optionCategory, boolean isChecked) {
        // There is no no-arg constructor, so every option starts with the title, category and
        // checked state the caller gives.
        this.title = title;
        this.optionCategory = optionCategory;
        this.isChecked = isChecked;
    }

    /**
     * Gets the option title for the Filters
     *
     * @return Option title for the Filters
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the option title for the Filters
     *
     * @param title Option title for the Filters
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the option category for the Filters
     *
     * @return Option category for the Filters
     */
    public String getOptionCategory() {
        // The category is a free string; nothing here checks it against a fixed set.
        return optionCategory;
    }

    /**
     * Sets the option category for the Filters
     *
     * @param optionCategory Option category for the Filters
     */
    public void setOptionCategory(String optionCategory) {
        this.optionCategory = optionCategory;
    }

    /**
     * Gets the marking if the data should be included in the filter
     *
     * @return Gets the marking if the data should be included in the filter
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Sets the marking if the data should be included in the filter
     *
     * @param checked Marking if the data should be included in the filter
     */
    public void setChecked(boolean checked) {
        // isChecked is package-private, so same-package code can flip it without this setter.
        isChecked = checked;
    }
}
