/*
 * Collects the app's shared constants in one class: integer request codes, key strings, relative
 * server paths, a few full web addresses, sync and broadcast names, content URIs built from
 * AUTHORITY, and fixed user-facing messages. No member holds state, since every one is static
 * final. The String and int fields are compile-time constants that the compiler copies into the
 * classes that read them, so a changed value needs those classes rebuilt too.
 */
package com.peltatra.edelweiss;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class Constants {
    /**
     * Request codes come in three groups: 100–101, the 1001–1011 run, and 127 on its own. All
     * values are distinct, so a returned result can be matched to its caller. Every one stays
     * below 65536, the limit FragmentActivity puts on request codes.
     */
    public static final int PICK_GALLERY_REQUEST_CODE = 100;
    public static final int CHOOSE_PDF_REQUEST_CODE = 101;

    public static final int CARDIO_ACTIVITY_REQUEST_CODE = 1001;
    public static final int STRENGTH_ACTIVITY_REQUEST_CODE = 1002;
    public static final int JUMPSTART_ACTIVITY_REQUEST_CODE = 1003;
    public static final int FOOD_ACTIVITY_REQUEST_CODE = 1004;
    public static final int FORGOTPASSWORD_ACTIVITY_REQUEST_CODE = 1005;
    public static final int SIGNUP_ACTIVITY_REQUEST_CODE = 1006;
    public static final int MEDICAL_ACTIVITY_REQUEST_CODE = 1007;
    public static final int PERSONAL_PROFILE_ACTIVITY_REQUEST_CODE = 1008;
    public static final int EHR_ENTRY_ACTIVITY_REQUEST_CODE = 1009;
    public static final int EHR_DETAILS_ACTIVITY_REQUEST_CODE = 1010;
    public static final int EHR_LISTING_ACTIVITY_REQUEST_CODE = 1011;
    public static final int QUESTIONNAIRE_REQUEST_CODE = 127;
    public static final int DISTANCE_THRESHOLD = 2;

    /**
     * Only the string values matter to whoever reads these keys. Renaming a field is harmless, but
     * changing a literal breaks the match with anything written under the old key.
     */
    public static final String KEY_Email = "email";
    public static final String KEY_MEAL_TYPE="mealType";
    public static final String KEY_EXERCISE = "exercise";
    public static final String IS_EDIT = "is_edit";
    public static final String KEY_POSITION = "position";
    public static final String KEY_ALL_QUESTIONS_ANSWERED = "all_questions_answered";

    /**
     * Ends with a slash, so an image file name can be appended directly.
     */
    public static final String VIEW_IMAGE_URL = "/Uploads/Images/";

    //Ids for URL's

    public static final String BASE_URL = "https://api.healthapp.example";

    /**
     * Each path begins with a slash and BASE_URL has none at its end, so plain concatenation gives
     * one separator. PROFILE_GET_URL, CHECK_USER_URL and CHECK_EMAIL_MOBILE_URL hold the same
     * path, as do the two profile-picture paths. Each is still its own field, so editing one
     * leaves the others unchanged.
     */
    public static final String SUBMIT_PROFILE_PICTURE_URL = "/api/Profile/Picture";
    public static final String LOGIN_URL = "/Api/AppUser/Login";
    public static final String PROFILE_GET_URL = "/Api/AppUser/Get";
    public static final String REGISTER_URL = "/Api/AppUser/Register";
    public static final String PROFILE_MEDICAL_URL = "/Api/Profile/Medical";
    public static final String PROFILE_PERSONAL_URL = "/Api/Profile/Personal";
    public static final String IS_PRIMARY_USER_URL = "/api/AppUser/GetSecondaryUserRegistrationLink";
    public static final String SYNC_GET_URL = "/Api/AppUser/SyncDetails";
    public static final String ADDRESS_GET_URL = "/Api/Location/Get";
    public static final String FORGOT_PWD_URL = "/Api/AppUser/ForgotPassword";
    public static final String PROFILE_POST_URL = "/Api/AppUser/Put";
    public static final String PROFILE_PIC_UPDATE_URL = "/api/Profile/Picture";
    public static final String EXERCISE_URL = "/Api/Exercise/Get";
    public static final String CHECK_USER_URL = "/Api/AppUser/Get";
    public static final String FOOD_URL = "/Api/Food/Get";
    public static final String CHECK_EMAIL_MOBILE_URL = "/Api/AppUser/Get";
    public static final String GENERATE_OTP_URL = "/Api/AppUser/GetOtp";
    public static final String FOOD_SEARCH_URL = "/api/Food/Search";
    public static final String GET_EHR_URL = "/api/Ehr/Get";
    public static final String POST_EHR_URL = "/api/Ehr/Post";
    public static final String PUT_EHR_URL = "/api/Ehr/Put";
    public static final String DELETE_EHR_URL = "/api/Ehr/Delete";
    public static final String POST_EHR_FILE_URL = "/api/Ehr/PostFiles";
    public static final String DELETE_EHR_FILE_URL = "/api/Ehr/DeleteFiles";
    public static final String GET_FAMILY_MEMBERS = "/api/EHR/GetfamilyMemberDetails";
    public static final String QUESTIONNAIRE_GET_URL = "/Api/Questionnaire/Get";
    public static final String QUESTIONNAIRE_POST_URL = "/Api/Questionnaire/Post";
    public static final String NUTRITION_GET_URL = "/Api/Nutrition/Get";
    public static final String NUTRITION_POST_URL = "/Api/Nutrition/Post";
    public static final String FOOD_UNIT_URL = "/Api/Food/FoodUnit";
    public static final String SLEEP_GET_URL = "/Api/Sleep/Get";
    public static final String SLEEP_POST_URL = "/Api/Sleep/Post";
    public static final String STEPS_GET_URL = "/Api/StepSummary/Get";
    public static final String STEPS_POST_URL = "/Api/StepSummary/Post";
    public static final String ACTIVITY_GET_URL = "/Api/Activity/Get";
    public static final String ACTIVITY_POST_URL = "/Api/Activity/Post";
    public static final String TRA_SCORE_GET_URL = "/api/TRAScore/Get";
    public static final String GET_WATER_DATA_URL = "/api/Water/Get";
    public static final String POST_WATER_DATA_URL = "/api/Water/Post";
    public static final String PRESCRIPTION_POST_URL = "/api/Prescription/Post";
    public static final String PRESCRIPTION_MASTERS_GET_URL = "/api/Prescription/GetMasters";
    public static final String ACRA_LOG_URL = "/Api/AcraLog/Post";

    public static final String UPLOAD_FILE_URL = "/Api/File/Upload";

    /**
     * Unlike the relative paths, these already carry a scheme and host, so joining them to
     * BASE_URL would produce a broken address.
     */
    public static final String BLOG_FEED_URL = "http://blog.healthapp.example/feed";

    public static final String BLOG_URL = "http://blog.healthapp.example/";

    public static final String GOOGLE_PLACES_URL="https://maps.googleapis.com/maps/api/place/nearbysearch/json";

    public static final String INTERVENTION_MESSAGE_GET_URL = "/api/Intervention/GetInterventionSuggestion";

    public static final String INTERVENTION_POST_URL = "/api/Intervention/Post";

    public static final String GET_UPDATED_REMINDERS_URL = "/Api/Prescription/GetReminders";


    /**
     * AUTHORITY also feeds both content URIs near the end of the class, so changing it moves them
     * too.
     */
    public static final String AUTHORITY = "com.peltatra.pro.provider";
    public static final String ACCOUNT_TYPE = "com.peltatra.pro.account";

    public static final String ARG_ACCOUNT_TYPE = "argAccountType";
    public static final String ARG_AUTH_TYPE = "argAuthType";

    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "full_access";
    public static final String SYNC_TYPE = "syncType";

    public static final String FULL_SYNC = "fullSync";


    public static final String ON_DRAWER_OPENED_ACTION = "onDrawerOpenedAction";


    public static final String SYNC_TABLE_LIST = "syncTableList";

    /**
     * Arrays.asList gives fixed-size lists: set works, but add or remove throws
     * UnsupportedOperationException. foodImages holds the same drawable at both positions, so
     * index 0 and index 1 show one image.
     */
    public static final List<Integer> topImages = Arrays.asList(R.drawable.indoor_cardio, R.drawable.outdoor_cardio,R.drawable.aerobics, R.drawable.alternate_dumbbell,R.drawable.horse_riding);
    public static final List<Integer> foodImages = Arrays.asList(R.drawable.food_south,R.drawable.food_south);

    public static final String LOCAL_TO_SERVER = "LocalToServer";
    public static final String SERVER_TO_LOCAL = "serverToLocal";

    public static final String MASTER_SYNC = "MASTER_SYNC";
    public static final String MASTER_SYNC_COMPLETE = "MASTER_SYNC_COMPLETE";

    public static final String BOOKLAB_URL = "http://shop.healthapp.example/";

    public static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";


    /**
     * Values match the standard HTTP status numbers: 200 OK, 201 Created, 401 Unauthorized and 404
     * Not Found.
     */
    public interface ResponseCode {
        int SUCCESS = 200;
        int CREATED = 201;
        int UNAUTHORIZED = 401;
        int NOT_FOUND = 404;
    }

    public static final String KEY_SYNC_STATUS = "status";
    public static final String RETRY_COUNT = "retryCount";

    /**
     * These are hard-coded English strings rather than string resources, so the messages are not
     * localized.
     */
    public static final String PLEASE_WAIT = "Please wait...";
    public static final String SERVER_ERROR = "Some error occurred.";
    public static final String INTERNET_CONNECTION_FAILURE = "No Internet Connection. Please try later.";

    public static final String LOCAL_BROADCAST_FILTER_LOCATION = "com.peltatra.pro.broadcaster_location";

    /**
     * 10 * 1000 is 10000; read as milliseconds, the unit Android location requests use, that is
     * ten seconds.
     */
    public static final int LOCATION_INTERVAL = 10 * 1000;

    public static final String BROADCAST_EVENT_COUNT_DOWN = "countDown";
    public static final String BROADCAST_STEP_RESTART = "step-restart";

    public static final String BROADCAST_EVENT_STEPS = "step-counter";
    public static final String BROADCAST_EVENT_STEPS_STEPS = "steps";
    public static final String BROADCAST_EVENT_ACCELEROMETER = "accelerometer";
    public static final String BROADCAST_EVENT_ACCELEROMETER_SLEEP = "accelerometer-sleep";
    public static final Uri STEP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/step");
    public static final Uri STEP_HOUR_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/stephour");

    public static final String BROADCAST_SYNC_PROGRESS = "syncProgress";
    public static final String BROADCAST_HEALTH_SCORE = "health_score";

    public static final String PREFERENCE_SLEEP_METHOD = "sleep_method";
}
