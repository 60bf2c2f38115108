package com.peltatra.edelweiss.models;

/**
 * Model for one entry of the multi-select dialog. The dialog receives the entries as Gson JSON, so
 * the field names are the JSON keys.
 */
public class MultiSelectItem {

    /**
     * Title shown next to the check box. The title "None" excludes every other entry.
     */
    private String title;

    private boolean checked;

    public MultiSelectItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
