package com.peltatra.edelweiss.models;

/**
 * Wrapper class representing user flavour
 */
public class Flavour {

    /**
     * Representing user flavour names
     */
    String flavourName;

    /**
     * Representing whether this flavour is selected
     */
    boolean selected;

    /**
     * Initializes a new instance of the <code>Flavour</code> model
     */
    public Flavour() {
    }

    /**
     * Initializes a new instance of the <code>Flavour</code> model
     *
     * @param flavourName User flavour name
     * @param selected    Whether the flavour is selected
     */
    public Flavour(String flavourName, boolean selected) {
        // The no-arg constructor leaves flavourName null and selected false.
        this.flavourName = flavourName;
        this.selected = selected;
    }

    /**
     * Gets the user flavour name
     *
     * @return User flavour name
     */
    public String getFlavourName() {
        // May be null for a Flavour built with the no-arg constructor.
        return flavourName;
    }

    /**
     * Sets the user flavour name
     *
     * @param flavourName User flavour name
     */
    public void setFlavourName(String flavourName) {
        this.flavourName = flavourName;
    }

    /**
     * Returns <code>true</code> if the flavour is selected, otherwise returns <code>false</code>
     *
     * @return <code>true</code> if the flavour is selected, otherwise returns <code>false</code>
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets whether the flavour is selected
     *
     * @param selected Whether the flavour is selected
     */
    public void setSelected(boolean selected) {
        // Fields are package-private, so same-package code can change selection without this
        // setter.
        this.selected = selected;
    }
}
