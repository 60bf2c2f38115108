/*
 * Shows the activity_edit_reminder layout after calling the inherited setFlagSecure, and adds
 * nothing else.
 */
package com.peltatra.edelweiss;

import android.os.Bundle;

public class EditReminderActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_edit_reminder);
    }
}
