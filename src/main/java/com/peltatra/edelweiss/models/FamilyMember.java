package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for a family member whose health records the user can see. Id 0 stands for the user
 * themself.
 */
public class FamilyMember {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    public FamilyMember() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
