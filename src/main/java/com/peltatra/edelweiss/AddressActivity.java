/*
 * Shows the address info screen through CommonActivity helpers: the secure window flag, then the
 * layout, toolbar styling, back navigation and the title.
 */
package com.peltatra.edelweiss;

import android.os.Bundle;

public class AddressActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_address);
        setMaterialDesign();
        setMatBack();
        setTitleForNavigation("Address Info");
    }
}
