package com.peltatra.edelweiss.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for one entry of the file upload reply: the path the server stored the file under. The
 * entries come back in the order the files were sent.
 */
public class ImageResponse {

    /**
     * Server path of the stored file, e.g. "\Uploads\EhrFiles\x.png"
     */
    @SerializedName("Value")
    private String value;

    public ImageResponse() {
    }

    public String getValue() {
        return value;
    }
}
