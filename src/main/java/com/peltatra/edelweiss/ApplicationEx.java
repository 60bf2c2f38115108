package com.peltatra.edelweiss;

import android.app.Application;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.config.ConfigurationBuilder;

@ReportsCrashes(
        customReportContent = {
                ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PACKAGE_NAME, ReportField.REPORT_ID, ReportField.BUILD, ReportField.STACK_TRACE
        },
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.acra_error_title // optional, displayed as soon as the crash occurs, before collecting data which can take a few seconds
)
public class ApplicationEx extends Application {

    private static ApplicationEx mInstance;
    private DatabaseHelper databaseHelper = null;

    // Returns null before onCreate has run and after onTerminate.
    public static synchronized ApplicationEx getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SharedPreferenceManager.getInstance(this).init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Reports go to the host named by base_server_url; the annotation holds the other settings.
        ACRA.init(this, new ConfigurationBuilder(this)
                .setFormUri(System.getProperty("base_server_url", "https://healthportal.example") + "/api/AcraLog/Post"));
    }

    @Override
    public void onTerminate() {
        mInstance = null;
        super.onTerminate();
    }

    // matches() needs the whole input to fit, so "9876543210" passes, but "+919876543210" and
    // "98765 43210" fail. Null throws.
    public static boolean isValidMobile(String phone2) {
        // exactly 10 digits
        Pattern p = Pattern.compile("^\\d{10}");
        Matcher m = p.matcher(phone2);

        return m.matches();
    }

    /**
     * Returns the OrmLite Database Helper and will create one if needed.
     *
     * @return OrmLite Database Helper
     */
    public DatabaseHelper getDatabaseHelper() {
        // Created on the first call and then reused.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }
}
