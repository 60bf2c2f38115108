/*
 * Opens a screen with the "Health Score" title that only shows the activity_profile_score_hint
 * layout.
 */
package com.peltatra.edelweiss;

import android.os.Bundle;

public class ProfileScoreHintActivity extends CommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_profile_score_hint);
        setMaterialDesign();
        setTitleForNavigation("Health Score");
        setMatBack();
    }
}
