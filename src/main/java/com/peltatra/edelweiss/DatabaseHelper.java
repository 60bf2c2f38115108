/*
 * Keeps the app's local SQLite database through ORMLite: it creates and seeds the tables, upgrades
 * older files step by step, and puts each table's DAO behind methods that store, query, flag for
 * sync and summarise health records. Each DAO is fetched lazily by a private getter and cached in
 * a field until close(). Most public methods catch exceptions and return an empty list, null, zero
 * or nothing, so callers see missing data rather than errors. Hour, day, week and month reports
 * group rows in SQL with strftime on stored timestamps and return the small nested value classes.
 */
package com.peltatra.edelweiss;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.peltatra.edelweiss.gps.Location;
import com.peltatra.edelweiss.models.ActivityDetails;
import com.peltatra.edelweiss.models.Address;
import com.peltatra.edelweiss.models.Blog;
import com.peltatra.edelweiss.models.Cardio;
import com.peltatra.edelweiss.models.Client;
import com.peltatra.edelweiss.models.DataFeed;
import com.peltatra.edelweiss.models.DataSource;
import com.peltatra.edelweiss.models.DayPart;
import com.peltatra.edelweiss.models.Ehr;
import com.peltatra.edelweiss.models.Exercise;
import com.peltatra.edelweiss.models.FileEhr;
import com.peltatra.edelweiss.models.Food;
import com.peltatra.edelweiss.models.FoodUnit;
import com.peltatra.edelweiss.models.Goal;
import com.peltatra.edelweiss.models.HeartRateDetails;
import com.peltatra.edelweiss.models.MealSchedule;
import com.peltatra.edelweiss.models.NotificationItem;
import com.peltatra.edelweiss.models.NotificationSetting;
import com.peltatra.edelweiss.models.NotificationType;
import com.peltatra.edelweiss.models.Nutrition;
import com.peltatra.edelweiss.models.PrescriptionDetails;
import com.peltatra.edelweiss.models.Profile;
import com.peltatra.edelweiss.models.ProfileHistory;
import com.peltatra.edelweiss.models.ProfileMedical;
import com.peltatra.edelweiss.models.ProfilePersonal;
import com.peltatra.edelweiss.models.Questionnaire;
import com.peltatra.edelweiss.models.QuestionnaireOptions;
import com.peltatra.edelweiss.models.Reminders;
import com.peltatra.edelweiss.models.Sleep;
import com.peltatra.edelweiss.models.Step;
import com.peltatra.edelweiss.models.StepsHourly;
import com.peltatra.edelweiss.models.Strength;
import com.peltatra.edelweiss.models.TimePart;
import com.peltatra.edelweiss.models.UserActivity;
import com.peltatra.edelweiss.models.Water;
import com.peltatra.edelweiss.utils.CommonUtils;
import com.peltatra.edelweiss.utils.DateUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * As an ORMLite SQLite open helper, Android calls onCreate when the file is new and onUpgrade when
 * the stored version is lower than DATABASE_VERSION. Both get the connection source that getDao
 * and TableUtils use, and every DAO cached below shares that one connection source, so a
 * transaction opened through any of them also covers writes made through the others.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file for your application
    private static final String DATABASE_NAME = "CignaPL.db";

    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 3;
    /**
     * The day-first pattern matches SQLite's strftime('%d-%m-%Y') text, so formatting a Date here
     * gives the same string the day filters build from a row's timestamp. It is also used to parse
     * the day labels that the daily report queries return. The instance is shared by every method
     * of this helper.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Each DAO field stays null until its getDaoX getter first asks ORMLite for it. From then on
     * the cached DAO is reused. close() sets most of these fields back to null, so they are
     * fetched again after the helper is reopened.
     */
    private Dao<Location, Integer> daoLocation = null;
    private Dao<Nutrition, Integer> daoNutrition = null;
    private Dao<Step, Integer> daoStep = null;
    private Dao<StepsHourly, Integer> daoStepHour = null;
    private Dao<UserActivity, Integer> daoUserActivity = null;
    private Dao<Strength, Integer> daoStrength = null;
    private Dao<FoodUnit, Integer> daoFoodUnit = null;
    private Dao<Cardio, Integer> daoCardio = null;
    private Dao<Food, Integer> daoFood = null;
    private Dao<Questionnaire, Integer> daoQuestionnaire = null;
    private Dao<Profile, Integer> daoProfile = null;
    private Dao<ProfileHistory, Integer> daoProfileHistory = null;
    private Dao<Sleep, Integer> daoSleep = null;
    private Dao<Address, Integer> daoAddress = null;
    private Dao<Goal, Integer> daoGoal = null;
    private Dao<DataSource, Integer> daoDataSource = null;
    private Dao<DataFeed, Integer> daoDataFeed = null;
    private Dao<QuestionnaireOptions, Integer> daoQuestionnaireOptions = null;
    private Dao<Water, Integer> daoWater = null;
    private Dao<MealSchedule, Integer> daoMealSchedule = null;
    private Dao<PrescriptionDetails, Integer> daoPrescription = null;
    private Dao<Reminders, Integer> daoPillReminder = null;
    private Dao<NotificationSetting, Integer> daoNotificationSetting = null;
    private Dao<NotificationItem, Integer> daoNotification = null;
    private Dao<Blog, Integer> daoBlog = null;
    private Dao<HeartRateDetails, Integer> daoHeartRate = null;
    private Dao<Ehr, Integer> daoEhr = null;
    private Dao<FileEhr, Integer> daoFileEhr = null;
    private Dao<ProfileMedical, Integer> daoProfileMedical = null;
    private Dao<Client, Integer> daoClient = null;
    
    /**
     * Kept for SharedPreferenceManager ids, DateUtils parsing and date comparison, and CommonUtils
     * file logging in the methods below.
     */
    private Context context;
    /**
     * The profile's CRN id, stamped onto hourly step summaries and water rows. It stays 0 until a
     * profile is read in the constructor or written through upsertProfile. Neither place
     * overwrites a non-zero value.
     */
    private long crnId;

    /**
     * Building the helper reads the stored profile straight away. That query opens the database,
     * so onCreate or onUpgrade can run inside this constructor before it returns.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // A new object's long field starts at 0, so this test always passes in the constructor.
        // crnId is therefore taken from the first profile row. With no profile row it is whatever
        // a freshly constructed Profile reports.
        if(this.crnId == 0)
            this.crnId = getUserProfile().getCrnID();
    }

    /**
     * Creates every mapped table on a new file and then seeds the default rows. An SQLException is
     * rethrown as a RuntimeException, so the open that triggered creation fails. The platform runs
     * onCreate inside its own transaction, so a failure rolls the tables back and creation is
     * tried again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Location.class);
            TableUtils.createTable(connectionSource, Nutrition.class);
            TableUtils.createTable(connectionSource, Step.class);
            TableUtils.createTable(connectionSource, StepsHourly.class);
            TableUtils.createTable(connectionSource, UserActivity.class);
            TableUtils.createTable(connectionSource, Strength.class);
            TableUtils.createTable(connectionSource, Cardio.class);
            TableUtils.createTable(connectionSource, Food.class);
            TableUtils.createTable(connectionSource, Questionnaire.class);
            TableUtils.createTable(connectionSource, Profile.class);
            TableUtils.createTable(connectionSource, ProfileHistory.class);
            TableUtils.createTable(connectionSource, Sleep.class);
            TableUtils.createTable(connectionSource, Address.class);
            TableUtils.createTable(connectionSource, Goal.class);
            TableUtils.createTable(connectionSource, DataSource.class);
            TableUtils.createTable(connectionSource, DataFeed.class);
            TableUtils.createTable(connectionSource, QuestionnaireOptions.class);
            TableUtils.createTable(connectionSource, Water.class);
            TableUtils.createTable(connectionSource, MealSchedule.class);
            TableUtils.createTable(connectionSource, PrescriptionDetails.class);
            TableUtils.createTable(connectionSource, Reminders.class);
            TableUtils.createTable(connectionSource, NotificationSetting.class);
            TableUtils.createTable(connectionSource, NotificationItem.class);
            TableUtils.createTable(connectionSource, Blog.class);
            TableUtils.createTable(connectionSource, HeartRateDetails.class);
            TableUtils.createTable(connectionSource, Ehr.class);
            TableUtils.createTable(connectionSource, FileEhr.class);
            TableUtils.createTable(connectionSource, FoodUnit.class);
            TableUtils.createTable(connectionSource, ProfileMedical.class);
            TableUtils.createTable(connectionSource, Client.class);
            // Seeding has to come after every createTable call, because it writes rows into the
            // DataSource, DataFeed, MealSchedule and NotificationSetting tables.
            seedData();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Seeds the two default feed keys, eleven meal-schedule times and one notification setting.
     * Unlike seedDataType, an SQLException here is rethrown, so a failing meal or setting insert
     * aborts onCreate.
     */
    private void seedData(){
        try {
            // Feed keys and display names are paired by index, so both lists must have the same
            // length and order. Here steps goes with Steps and sleep goes with Sleep.
            List<String> dataSource = new ArrayList<>();
            dataSource.add("steps");
            dataSource.add("sleep");

            List<String> dataSourceName = new ArrayList<>();
            dataSourceName.add("Steps");
            dataSourceName.add("Sleep");

            // Runs before the meal rows. seedDataType swallows its own errors, so a failure there
            // does not stop the schedule seeding below.
            seedDataType(dataSource, dataSourceName);

            //update meal schedule
            //morning preloading
            Calendar cal = Calendar.getInstance();
            //set break fast timestamp
            cal.set(Calendar.HOUR_OF_DAY, 7);
            // Seconds and milliseconds are zeroed only once. Every later step changes just the
            // hour and minute, so each seeded time falls on a whole minute, for example
            // 08:30:00.000.
            cal.set(Calendar.MINUTE, 00);
            cal.set(Calendar.SECOND, 00);
            cal.set(Calendar.MILLISECOND, 00);
            // The calendar holds the install day and is changed again after each insert, so each
            // create must happen before the next set call. Otherwise that row would take the next
            // slot's time.
            getDaoMealSchedule().create(new MealSchedule(DayPart.Morning, TimePart.Empty, cal.getTime()));

            //set break fast timestamp
            cal.set(Calendar.HOUR_OF_DAY, 8);
            cal.set(Calendar.MINUTE, 30);
            // Same calendar, now at 08:30, for the Morning Before slot. Only the hour and minute
            // move between inserts.
            getDaoMealSchedule().create(new MealSchedule(DayPart.Morning, TimePart.Before, cal.getTime()));

            //set break fast timestamp
            cal.set(Calendar.HOUR_OF_DAY, 9);
            cal.set(Calendar.MINUTE, 00);
            getDaoMealSchedule().create(new MealSchedule(DayPart.Morning, TimePart.After, cal.getTime()));

            //set lunch timestamp
            cal.set(Calendar.HOUR_OF_DAY, 13);
            cal.set(Calendar.MINUTE, 00);
            // Afternoon Before is 13:00 and Afternoon After is 13:30, one row each, keyed by the
            // enum pair.
            getDaoMealSchedule().create(new MealSchedule(DayPart.Afternoon, TimePart.Before, cal.getTime()));

            //set lunch timestamp
            cal.set(Calendar.HOUR_OF_DAY, 13);
            cal.set(Calendar.MINUTE, 30);
            getDaoMealSchedule().create(new MealSchedule(DayPart.Afternoon, TimePart.After, cal.getTime()));

            //set dinner timestamp
            cal.set(Calendar.HOUR_OF_DAY, 17);
            cal.set(Calendar.MINUTE, 00);
            // Evening rows sit at 17:00 and 17:30, and the Night rows below at 20:00 and 20:30.
            getDaoMealSchedule().create(new MealSchedule(DayPart.Evening, TimePart.Before, cal.getTime()));

            //set dinner timestamp
            cal.set(Calendar.HOUR_OF_DAY, 17);
            cal.set(Calendar.MINUTE, 30);
            getDaoMealSchedule().create(new MealSchedule(DayPart.Evening, TimePart.After, cal.getTime()));

            //set night timestamp
            cal.set(Calendar.HOUR_OF_DAY, 20);
            cal.set(Calendar.MINUTE, 00);
            getDaoMealSchedule().create(new MealSchedule(DayPart.Night, TimePart.Before, cal.getTime()));

            //set night timestamp
            cal.set(Calendar.HOUR_OF_DAY, 20);
            cal.set(Calendar.MINUTE, 30);
            getDaoMealSchedule().create(new MealSchedule(DayPart.Night, TimePart.After, cal.getTime()));

            //set night timestamp
            cal.set(Calendar.HOUR_OF_DAY, 22);
            cal.set(Calendar.MINUTE, 00);
            // Sleep Before is the last slot on the install day, at 22:00.
            getDaoMealSchedule().create(new MealSchedule(DayPart.Sleep, TimePart.Before, cal.getTime()));

            // Sleep After is the only seed moved to the next day. It is set to 06:00 and the date
            // is then advanced by one, so it lands eight hours after the 22:00 Sleep Before row
            // rather than sixteen hours before it.
            cal.set(Calendar.HOUR_OF_DAY, 6);
            cal.set(Calendar.MINUTE, 00);
            cal.add (Calendar.DATE, 1);
            getDaoMealSchedule().create(new MealSchedule(DayPart.Sleep, TimePart.After, cal.getTime()));

            //notification setting
            getDaoNotificationSetting().create(new NotificationSetting(NotificationType.PILL_REMINDER, true));
        } catch (SQLException e) {
            // Turning the failure into a RuntimeException is what lets it leave onCreate, which
            // cannot throw a checked SQLException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates each data source not stored yet, then one DataFeed per source and feed key. With 2
     * sources and 2 keys that is 4 feeds from onCreate; the version 2 upgrade passes 1 key and
     * adds 2. Errors are only printed, so a seeding failure does not abort onCreate or onUpgrade.
     */
    void seedDataType(List<String> dataSource, List<String> dataSourceName){
        try {
            List<DataSource> dataSources = new ArrayList<>();
            // The two catalogue entries are built here on every call. Only their keys decide
            // whether they are inserted below.
            dataSources.add(new DataSource("googlefit", "Google Fit", "Google Fit tracks steps, time, distance, and calories to help you measure and achieve fitness goals.", false));
            dataSources.add(new DataSource("fitbit", "Fitbit", "Fitbit is a physical activity tracker designed to help you become more active, eat a more well-rounded diet and sleep better.", false));
            for (int i = 0; i < dataSources.size(); i++) {
                // Matches on the key column, so a second call, such as the one from upgradeToDb2,
                // does not add a duplicate DataSource row.
                if (getDaoDataSource().queryForEq("key", dataSources.get(i).getKey()).isEmpty())
                    getDaoDataSource().create(dataSources.get(i));
            }
            // Feed rows are not checked for existing copies. Calling this again with a key already
            // seeded would add another pair of feeds for that key.
            for (int i = 0; i < dataSources.size(); i++) {
                for (int j = 0; j < dataSource.size(); j++) {
                    // Each feed stores its data source's key, the feed key, the display name at
                    // the same index, and false as the last constructor argument.
                    getDaoDataFeed().create(new DataFeed(dataSources.get(i).getKey(), dataSource.get(j), dataSourceName.get(j), false));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the stored timestamp text for one meal slot and parses it into a Date. Null comes
     * back when no slot row exists or the text cannot be parsed.
     */
    Date getMealDateTime(DayPart part, TimePart timePart) {
        Date timestamp = null;
        try {
            // dayPart and timePart are stored and matched as enum ordinals. Reordering the DayPart
            // or TimePart constants would make these lookups find other slots' rows.
            String[] result = getDaoMealSchedule().queryBuilder().selectRaw("timestamp").where()
            .eq("dayPart", part.ordinal()).and().eq("timePart", timePart.ordinal()).queryRawFirst();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // DateFormat.parse reads from the start of the text and stops once the pattern is
            // satisfied. Any trailing fraction of a second in the stored text is ignored.
            timestamp = format.parse(result[0]);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Same slot lookup as getMealDateTime, but the result is reformatted with a T between date and
     * time, so a 07:00 slot reads as its date followed by T07:00:00. An empty string comes back on
     * any failure.
     */
    String getMealDateTimeStr(DayPart part, TimePart timePart) {
        String timestamp = "";
        try {
            String[] result = getDaoMealSchedule().queryBuilder().selectRaw("timestamp").where()
        .eq("dayPart", part.ordinal()).and().eq("timePart", timePart.ordinal()).queryRawFirst();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date time = format.parse(result[0]);
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            timestamp = format.format(time);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Each step is guarded only by the old version. A version 1 file runs both steps in order, and
     * a version 2 file runs only upgradeToDb3; new_version is never read. A rethrown failure
     * aborts the platform's upgrade transaction, so the stored version stays and the upgrade runs
     * again on the next open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int old_version, int new_version) {
        try {
            if (old_version < 2) {
                upgradeToDb2();
            }

            if (old_version < 3) {
                upgradeToDb3();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the source column to the existing sleep table with raw SQL, creates the four tables
     * this version brought in, and seeds a sleep feed for each data source.
     */
    void upgradeToDb2() throws SQLException {
        getDaoSleep().executeRaw("alter table sleep add source text");
        // createTableIfNotExists leaves an existing table untouched, so these four lines also run
        // without error when the table is already present.
        TableUtils.createTableIfNotExists(connectionSource, HeartRateDetails.class);
        TableUtils.createTableIfNotExists(connectionSource, NotificationItem.class);
        TableUtils.createTableIfNotExists(connectionSource, Ehr.class);
        TableUtils.createTableIfNotExists(connectionSource, FileEhr.class);

        List<String> dataSource = new ArrayList<>();
        dataSource.add("sleep");

        List<String> dataSourceName = new ArrayList<>();
        dataSourceName.add("Sleep");

        // One feed key and two data sources give two new DataFeed rows. The key lookup inside
        // stops the data sources from being inserted twice.
        seedDataType(dataSource, dataSourceName);
    }

    private void upgradeToDb3() throws SQLException {
        // Existing file_ehr rows get null in the new serverId column, since SQLite's ADD COLUMN
        // fills old rows with the default.
        getDaoFileEhr().executeRaw("alter table file_ehr add serverId integer");
    }

    /**
     * Every getDaoX getter below follows this pattern: ask ORMLite for the DAO on first use, cache
     * it in its field, and return the cached one afterwards. Only the first call can throw from
     * getDao. These getters do not catch errors; their callers do.
     */
    private Dao<NotificationItem, Integer> getDaoNotificationItem() throws SQLException {
        if (daoNotification == null) {
            daoNotification = getDao(NotificationItem.class);
        }
        return daoNotification;
    }
    private Dao<Address, Integer> getDaoAddress() throws SQLException {
        if (daoAddress == null) {
            daoAddress = getDao(Address.class);
        }
        return daoAddress;
    }

    /**
     * Returns the first address whose cityID equals the given text, or null when none matches or
     * the query fails, since the catch block is empty.
     */
    public Address getAddressById(String cityId) {
        Address address = null;
        try {
            address = getDaoAddress().queryBuilder().where().eq("cityID", cityId).queryForFirst();
        } catch (Exception e) {
        }
        return address;
    }

    private Dao<Goal, Integer> getDaoGoal() throws SQLException {
        if (daoGoal == null) {
            daoGoal = getDao(Goal.class);
        }
        return daoGoal;
    }

    private Dao<Location, Integer> getDaoLocation() throws SQLException {
        if (daoLocation == null) {
            daoLocation = getDao(Location.class);
        }
        return daoLocation;
    }

    private Dao<Nutrition, Integer> getDaoNutrition() throws SQLException {
        if (daoNutrition == null) {
            daoNutrition = getDao(Nutrition.class);
        }
        return daoNutrition;
    }

    private Dao<Profile, Integer> getDaoProfile() throws SQLException {
        if (daoProfile == null) {
            daoProfile = getDao(Profile.class);
        }
        return daoProfile;
    }

    private Dao<ProfileHistory, Integer> getDaoProfileHistory() throws SQLException {
        if (daoProfileHistory == null) {
            daoProfileHistory = getDao(ProfileHistory.class);
        }
        return daoProfileHistory;
    }

    private Dao<StepsHourly, Integer> getDaoStepHourly() throws SQLException {
        if (daoStepHour == null) {
            daoStepHour = getDao(StepsHourly.class);
        }
        return daoStepHour;
    }

    private Dao<Step, Integer> getDaoStep() throws SQLException {
        if (daoStep == null) {
            daoStep = getDao(Step.class);
        }
        return daoStep;
    }

    private Dao<UserActivity, Integer> getDaoUserActivity() throws SQLException {
        if (daoUserActivity == null) {
            daoUserActivity = getDao(UserActivity.class);
        }
        return daoUserActivity;
    }

    private Dao<Questionnaire, Integer> getDaoQuestionnaire() throws SQLException {
        if (daoQuestionnaire == null) {
            daoQuestionnaire = getDao(Questionnaire.class);
        }
        return daoQuestionnaire;
    }

    private Dao<FoodUnit, Integer> getDaoFoodUnit() throws SQLException {
        if (daoFoodUnit == null) {
            daoFoodUnit = getDao(FoodUnit.class);
        }
        return daoFoodUnit;
    }

    private Dao<Strength, Integer> getDaoStrength() throws SQLException {
        if (daoStrength == null) {
            daoStrength = getDao(Strength.class);
        }
        return daoStrength;
    }

    private Dao<Cardio, Integer> getDaoCardio() throws SQLException {
        if (daoCardio == null) {
            daoCardio = getDao(Cardio.class);
        }
        return daoCardio;
    }

    private Dao<Ehr, Integer> getDaoEhr() throws SQLException {
        if (daoEhr == null) {
            daoEhr = getDao(Ehr.class);
        }
        return daoEhr;
    }

    private Dao<FileEhr, Integer> getDaoFileEhr() throws SQLException {
        if (daoFileEhr == null) {
            daoFileEhr = getDao(FileEhr.class);
        }
        return daoFileEhr;
    }
    
    private Dao<Water, Integer> getDaoWater() throws SQLException {
        if (daoWater == null) {
            daoWater = getDao(Water.class);
        }
        return daoWater;
    }

    private Dao<MealSchedule, Integer> getDaoMealSchedule() throws SQLException {
        if (daoMealSchedule == null) {
            daoMealSchedule = getDao(MealSchedule.class);
        }
        return daoMealSchedule;
    }

    private Dao<PrescriptionDetails, Integer> getDaoPrescription() throws SQLException {
        if (daoPrescription == null) {
            daoPrescription = getDao(PrescriptionDetails.class);
        }
        return daoPrescription;
    }

    private Dao<Reminders, Integer> getDaoPillReminder() throws SQLException {
        if (daoPillReminder == null) {
            daoPillReminder = getDao(Reminders.class);
        }
        return daoPillReminder;
    }

    private Dao<Food, Integer> getDaoFood() throws SQLException {
        if (daoFood == null) {
            daoFood = getDao(Food.class);
        }
        return daoFood;
    }

    private Dao<Sleep, Integer> getDaoSleep() throws SQLException {
        if (daoSleep == null) {
            daoSleep = getDao(Sleep.class);
        }
        return daoSleep;
    }

    private Dao<DataSource, Integer> getDaoDataSource() throws SQLException {
        if (daoDataSource == null) {
            daoDataSource = getDao(DataSource.class);
        }
        return daoDataSource;
    }

    private Dao<DataFeed, Integer> getDaoDataFeed() throws SQLException {
        if (daoDataFeed == null) {
            daoDataFeed = getDao(DataFeed.class);
        }
        return daoDataFeed;
    }

    private Dao<QuestionnaireOptions, Integer> getDaoQuestionnaireOptions() throws SQLException {
        if (daoQuestionnaireOptions == null) {
            daoQuestionnaireOptions = getDao(QuestionnaireOptions.class);
        }
        return daoQuestionnaireOptions;
    }

    private Dao<NotificationSetting, Integer> getDaoNotificationSetting() throws SQLException {
        if (daoNotificationSetting == null) {
            daoNotificationSetting = getDao(NotificationSetting.class);
        }
        return daoNotificationSetting;
    }

    private Dao<Blog, Integer> getDaoBlog() throws SQLException {
        if (daoBlog == null) {
            daoBlog = getDao(Blog.class);
        }
        return daoBlog;
    }

    private Dao<HeartRateDetails, Integer> getDaoHeartRate() throws SQLException {
        if (daoHeartRate == null) {
            daoHeartRate = getDao(HeartRateDetails.class);
        }
        return daoHeartRate;
    }

    /**
     * With generateId true, the sleep gets a new id from SharedPreferenceManager's getAndUpdateId,
     * so createOrUpdate inserts it. With false, the caller's id is kept, and a stored row with
     * that id is overwritten. Errors are not thrown; their stack trace goes to the app log file.
     */
    public void upsertSleep(Sleep sleep, boolean generateId) {
        try {
            if(generateId)
                sleep.setId(SharedPreferenceManager.getInstance(context).getAndUpdateId());
            getDaoSleep().createOrUpdate(sleep);
        } catch (Exception e) {
            // The stack trace is printed into a string buffer so that CommonUtils.logToFile can
            // append it as plain text.
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            String stack = errors.toString();
            CommonUtils.logToFile(context, stack);
        }
    }

    /**
     * Stores a downloaded batch: each sleep is marked synced and regular-hours and gets a fresh
     * id. All inserts share one transaction, so a failure keeps none of them. The empty catch
     * hides that failure from the caller.
     */
    public void upsertSleepList(List<Sleep> sleeps) {
        try {
            TransactionManager.callInTransaction(getDaoSleep().getConnectionSource(),
            new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Sleep sleep : sleeps) {
                        sleep.setSynced(true);
                        sleep.setRegularHours(true);
                        sleep.setId(SharedPreferenceManager.getInstance(context).getAndUpdateId());
                        // create rather than createOrUpdate, so each sleep always becomes a new
                        // row under the id just assigned.
                        getDaoSleep().create(sleep);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }
    
    /**
     * Same batch insert as the one-argument version, but the sync flag comes from the caller and
     * each sleep's regularHours value is left as it arrives.
     */
    public void upsertSleepList(List<Sleep> sleeps, boolean isSynced) {
        try {
            TransactionManager.callInTransaction(getDaoSleep().getConnectionSource(),
            new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Sleep sleep : sleeps) {
                        sleep.setSynced(isSynced);
                        sleep.setId(SharedPreferenceManager.getInstance(context).getAndUpdateId());
                        getDaoSleep().create(sleep);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Removes every questionnaire row but keeps the table. Errors are dropped.
     */
    public void clearHealthScoreQuestions() {
        try {
            TableUtils.clearTable(getConnectionSource(), Questionnaire.class);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the sync flag on rows matched by timestamp text to the second, in day-first order.
     * Every stored sleep that started in the same second as a listed one is changed. A listed
     * sleep at 23:40:07.500 matches any row stored at 23:40:07 on that day, and a sleep with no
     * matching row changes nothing.
     */
    public void updateSleepWithSyncStatus(List<Sleep> sleeps, boolean isSynced) {
        try {
            TransactionManager.callInTransaction(getDaoSleep().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (Sleep sleep : sleeps) {
                                UpdateBuilder<Sleep, Integer> builder = getDaoSleep().updateBuilder();
                                builder.updateColumnValue("isSynced", isSynced);
                                // The pattern must match the strftime format in the raw where
                                // clause character for character, day first, or no row will ever
                                // match.
                                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                builder.where().raw("strftime('%d-%m-%Y %H:%M:%S',timestamp) = '" + format.format(sleep.getTimestamp()) + "'");
                                builder.update();
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Same flag update as updateSleepWithSyncStatus, but matched by primary id, so each listed
     * sleep touches at most its own row.
     */
    public void updateSleepWithSyncStatus2(List<Sleep> sleeps, boolean isSynced) {
        try {
            TransactionManager.callInTransaction(getDaoSleep().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (Sleep sleep : sleeps) {
                                UpdateBuilder<Sleep, Integer> builder = getDaoSleep().updateBuilder();
                                builder.updateColumnValue("isSynced", isSynced);
                                builder.where().eq("id", sleep.getId());
                                builder.update();
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Removes every sleep row whose isSynced is false, whatever its source or date.
     */
    private void deleteUnsyncedSleeps() {
        try {
            DeleteBuilder<Sleep, Integer> deleteBuilder = getDaoSleep().deleteBuilder();
            deleteBuilder.where().eq("isSynced", false);
            deleteBuilder.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Sums minsSlept over sleeps whose toTime falls on the given day, counting only rows above the
     * build's sleep threshold and flagged regularHours. A night from 23:00 to 07:00 counts toward
     * the day it ends. With no matching rows SUM gives null and 0 is returned.
     */
    public long getAllSleepCount(Date timestamp) {
        int total = 0;
        try {
            // minsSlept must be strictly greater than BuildConfig.sleep_threshold, so a sleep
            // exactly at the threshold is left out.
            String[] query = getDaoSleep().queryBuilder().selectRaw( "SUM(minsSlept)").where().raw("strftime('%d-%m-%Y',toTime) = '" + simpleDateFormat.format(timestamp) + "' AND minsSlept > " + BuildConfig.sleep_threshold + " AND regularHours = 1").queryRawFirst();
            if(query.length > 0 && query[0] != null)
                total = Integer.valueOf(query[0]);
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * Newest sleep first. Unlike most list getters here this starts from null, so a failed query
     * returns null rather than an empty list.
     */
    public List<Sleep> getAllSleep() {
        List<Sleep> all = null;
        try {
            all = getDaoSleep().queryBuilder().orderBy("timestamp", false).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * All step readings, newest first, or null when the query fails.
     */
    public List<Step> getAllSteps() {
        List<Step> all = null;
        try {
            all = getDaoStep().queryBuilder().orderBy("timestamp", false).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Unsynced sleeps with the same threshold and regularHours filters the totals use, so short or
     * irregular sleeps are never returned for upload.
     */
    public List<Sleep> getAllUnsyncedSleepData() {
        List<Sleep> all = new ArrayList<>();
        try {
            all = getDaoSleep().queryBuilder().where().raw("minsSlept > " + BuildConfig.sleep_threshold + " AND regularHours = 1").and().eq("isSynced", false).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Hourly step summaries whose timestamp falls on the given calendar day, in table order. An
     * empty list is returned on failure.
     */
    public List<StepsHourly> getAllStepsSummary(Date currentDate) {
        List<StepsHourly> all = new ArrayList<>();
        try {
            all = getDaoStepHourly().queryBuilder().where()
                    .raw("strftime('%d-%m-%Y',timestamp) = '"
                            + simpleDateFormat.format(currentDate) + "'").query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Every hourly summary still marked unsynced, across all sources and days.
     */
    public List<StepsHourly> getAllUnsyncedStepsSummary() {
        List<StepsHourly> all = new ArrayList<>();
        try {
            all = getDaoStepHourly().queryBuilder().where().eq("isSynced", Boolean.valueOf(false)).query();
        } catch (Exception e) {}
        return all;
    }

    /**
     * Rolls raw step readings up into hourly summaries. It picks up after the newest summary for
     * the fixed source key, stops before the current hour, and writes one StepsHourly row per hour
     * that has steps and no summary yet. A later run continues from the last hour written.
     */
    public void calculateStepsSummary() {
        try {
            // The newest summary for this source key gives the lower bound, so hours already
            // summarised are not read again.
            StepsHourly stepsHourly = getLatestStepSummaryByDataSource("watchyourhealth");
            Calendar calendar = Calendar.getInstance();
            // With no summary, only the year is set back to 1970. Month, day and time come from
            // now, and minutes are cleared below, so practically every stored reading lies after
            // the bound.
            if (stepsHourly == null)
                calendar.set(Calendar.YEAR, 1970);
            else
                calendar.setTime(stepsHourly.getTimestamp());
            // Both bounds are cut to the start of an hour. A last summary at 10:00 and a current
            // time of 13:25 give the window 10:00:00 to 13:00:00.
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The upper bound is the start of the current hour and is exclusive, so the hour still
            // in progress is left for a later run. At 13:25 the latest reading read is one from
            // 12:59:59.
            Calendar currentCal = Calendar.getInstance();
            currentCal.set(Calendar.MINUTE, 0);
            currentCal.set(Calendar.SECOND, 0);
            currentCal.set(Calendar.MILLISECOND, 0);

            // The column order here fixes the indexes read below: 0 hour, 1 step sum, 2 timestamp,
            // 3 source, 4 granularity. timestamp, source and granularity are not grouped, so
            // SQLite takes them from one row of each group. The groups are keyed by date and
            // hour.
            GenericRawResults<String[]> rawResults = getDaoStep().queryBuilder().selectRaw(
                    "strftime('%H',timestamp) as hour", "sum(noOfSteps) as steps", "timestamp", "source", "granularity")
                    .groupByRaw("strftime('%Y-%m-%d %H',timestamp)").where().raw("strftime('%Y-%m-%d %H:%M:%S',timestamp) > '"
                            + format.format(calendar.getTime()) + "'").and().raw("strftime('%Y-%m-%d %H:%M:%S',timestamp) < '"
                            + format.format(currentCal.getTime()) + "'").queryRaw();

            final List<StepsHourly> stepSummaryList = new ArrayList<>();
            // Every hourly write runs in one transaction, and rawResults is read inside it. A
            // failure discards all hours from this run, and the empty outer catch hides it.
            TransactionManager.callInTransaction(getDaoStepHourly().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Calendar cal = Calendar.getInstance();
                            for (String[] result : rawResults) {
                                // result[2] is the timestamp text of one reading in the group. It
                                // is cut back to the hour, so a group read from 11:42:10 is stored
                                // as the 11:00:00 summary.
                                cal.setTime(DateUtils.getInstance(context).parse(result[2]));
                                cal.set(Calendar.MINUTE, 0);
                                cal.set(Calendar.SECOND, 0);
                                cal.set(Calendar.MILLISECOND, 0);
                                // result[1] is the summed step text, result[0] the two-digit hour
                                // parsed to 0 to 23, and result[4] the granularity integer. crnId
                                // from the profile is stamped on each row.
                                int stepNo = Integer.parseInt(result[1]);
                                StepsHourly hourly = new StepsHourly(crnId, Integer.parseInt(result[0]), stepNo, cal.getTime(), result[3],
                                        Integer.parseInt(result[4]));
                                hourly.setSynced(false);
                                // Hours whose readings sum to zero are skipped, so no empty
                                // summary rows are written.
                                if (stepNo > 0) {
                                    // The check looks for a summary under the fixed source key at
                                    // the exact hour start, so an hour already summarised for that
                                    // key is skipped rather than duplicated.
                                    if (needToAddStepHourly("watchyourhealth", cal.getTime())) {
                                        stepSummaryList.add(hourly);
                                        getDaoStepHourly().createOrUpdate(hourly);
                                    }
                                }
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * True only when no hourly summary has both this source and exactly this timestamp. A query
     * failure returns false, so in doubt the hour is not written.
     */
    private boolean needToAddStepHourly(String source, Date timestamp) {
        try {
            return getDaoStepHourly().queryBuilder().where().eq("source", source).and().eq("timestamp", timestamp).query().size() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces the summaries of the sources the list brings with the list; other sources' rows
     * stay. Clearing and writing share one transaction, so a failure restores the previous rows.
     */
    public void upsertStepSummary(List<StepsHourly> stepSummaryList, boolean isSynced) {
        try {
            TransactionManager.callInTransaction(getDaoStepHourly().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // A set, so a list holding many hours of one source deletes that
                            // source's rows once. The sources never named in the list keep their
                            // rows.
                            Set<String> sources = new HashSet<>();
                            for (StepsHourly stepsHourly : stepSummaryList) {
                                sources.add(stepsHourly.getSource());
                            }
                            DeleteBuilder<StepsHourly, Integer> deleteBuilder = getDaoStepHourly().deleteBuilder();
                            deleteBuilder.where().in("source", sources);
                            deleteBuilder.delete();
                            for (StepsHourly stepsHourly : stepSummaryList) {
                                // Every row takes the caller's flag, overriding whatever sync
                                // state it arrived with.
                                stepsHourly.setSynced(isSynced);
                                getDaoStepHourly().createOrUpdate(stepsHourly);
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Replaces every unsynced hourly summary of every source with the given list, written with the
     * given sync flag. Synced rows not in the list stay.
     */
    public void updateStepSummaryWithSyncStatus(List<StepsHourly> stepSummaryList, boolean isSynced) {
        try {
            TransactionManager.callInTransaction(getDaoStepHourly().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // deleteUnsyncedSteps catches its own errors. A failed delete does not
                            // abort this transaction, and the writes below still run.
                            deleteUnsyncedSteps();
                            for (StepsHourly stepsHourly : stepSummaryList) {
                                stepsHourly.setSynced(isSynced);
                                getDaoStepHourly().createOrUpdate(stepsHourly);
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Deletes hourly summaries with isSynced false. It is called from inside
     * updateStepSummaryWithSyncStatus's transaction.
     */
    private void deleteUnsyncedSteps() {
        try {
            DeleteBuilder<StepsHourly, Integer> deleteBuilder = getDaoStepHourly().deleteBuilder();
            deleteBuilder.where().eq("isSynced", false);
            deleteBuilder.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Always inserts a new row: the reading first gets a fresh id from the shared counter, so two
     * calls with the same object store two rows.
     */
    public void upsertSteps(final Step stepReading) {
        try {
            TransactionManager.callInTransaction(getDaoStep().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            stepReading.setId(SharedPreferenceManager.getInstance(context).getAndUpdateId());
                            getDaoStep().create(stepReading);
                            return null;
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Latest hourly summary time for a source. If parsing throws, null is returned at once. If it
     * yields null, today's midnight is returned instead, so a source with no summaries starts from
     * the beginning of today.
     */
    public Date getLatestStepSummaryDateByDataSource(String source) {
        Date timestamp = null;
        try {
            String[] query = getDaoStepHourly().queryBuilder().selectRaw( "max(timestamp)").where().eq("source", source).queryRawFirst();
            // On a source with no rows, max(timestamp) gives a null value in query[0], which is
            // what decides between the two exits below.
            timestamp = DateUtils.getInstance(context).parse(query[0]);
        } catch (Exception e) {
            return timestamp;
        }
        // Today's midnight is only the fallback for a null parse result. Errors already left
        // through the catch above.
        if (timestamp == null) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                timestamp = calendar.getTime();
            } catch (Exception e) {
            }
        }
        return timestamp;
    }

    /**
     * The newest hourly summary of one source, found by sorting timestamp descending and taking
     * the first row; null when none.
     */
    public StepsHourly getLatestStepSummaryByDataSource(String source) {
        StepsHourly stepsHourly = null;
        try {
            stepsHourly = getDaoStepHourly().queryBuilder().orderBy("timestamp", false).where().eq("source", source).queryForFirst();
        } catch (Exception e) {
        }
        return stepsHourly;
    }

    /**
     * Deletes the raw step readings of one source on one calendar day. Readings of other sources
     * that day stay.
     */
    public void deleteStepsByDataSource(Date timestamp, String dataSource){
        try {
            DeleteBuilder<Step, Integer> deleteBuilder = getDaoStep().deleteBuilder();
            deleteBuilder.where().eq("source", dataSource)
                    .and().raw("strftime('%d-%m-%Y',timestamp) = '" + simpleDateFormat.format(timestamp) + "'");
            deleteBuilder.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Raw step readings stored on the given day, in table order; an empty list on failure.
     */
    public List<Step> getAllSteps(Date timestamp) {
        List<Step> all = new ArrayList<>();
        try {
            all = getDaoStep().queryBuilder().where()
                    .raw("strftime('%d-%m-%Y',timestamp) = '"
                            + simpleDateFormat.format(timestamp) + "'").query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * The date argument is not read; the count covers every row of the step table.
     */
    public long getStepsRowCount(Date timestamp) {
        long total = 0;
        try {
            total = getDaoStep().countOf();
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * lastReading of the newest step row by timestamp, whatever day it falls on. The argument is
     * not read, and 0 comes back when the table is empty or the value is null.
     */
    public int getLastStepReading(Date timestamp) {
        int total = 0;
        try {
            String[] query = getDaoStep().queryBuilder().selectRaw( "lastReading").orderBy("timestamp", false).queryRawFirst();
            if(query != null && query.length > 0 && query[0] != null)
                total = Integer.valueOf(query[0]);
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * Sets lastReading to 0 on the newest reading only. All older rows keep their values.
     */
    public void resetLastReading() {
        try {
            UpdateBuilder<Step, Integer> updateBuilder = getDaoStep().updateBuilder();
            updateBuilder.updateColumnValue("lastReading", 0);
            // Takes the id of the newest reading. An empty table gives no row, and the method
            // returns before an update without a where clause can run.
            String[] query = getDaoStep().queryBuilder().selectRaw( "id").orderBy("timestamp", false).queryRawFirst();
            if (query == null)
                return;
            updateBuilder.where().eq("id", query[0]);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Day total of raw step readings. SUM over no rows gives null, which leaves the result at 0.
     */
    public int getAllStepsCount(Date timestamp) {
        int total = 0;
        try {
            String[] query = getDaoStep().queryBuilder().selectRaw("SUM(noOfSteps)").orderBy("timestamp", false).where()
                    .raw("strftime('%d-%m-%Y',timestamp) = '"
                            + simpleDateFormat.format(timestamp) + "'").queryRawFirst();
            if(query.length > 0 && query[0] != null)
                total = Integer.valueOf(query[0]);
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * Step totals per clock hour of one day. Hours without readings are absent rather than zero.
     * Readings of 300 at 07:10 and 200 at 07:50 give one HourStep with Hour 7 and Step 500.
     */
    public List<HourStep> getHourlyStepsCount(Date timestamp) {
        List<HourStep> result = new ArrayList<>();
        try {
            GenericRawResults<String[]> all = getDaoStep().queryBuilder().selectRaw("strftime('%H',timestamp), SUM(noOfSteps)")
                    .groupByRaw("strftime('%H',timestamp)").where().raw("strftime('%d-%m-%Y',timestamp) = '"
                            + simpleDateFormat.format(timestamp) + "'").queryRaw();
            for (String[] row : all) {
                HourStep item = new HourStep();
                // strftime('%H') returns two-digit text, and Integer.valueOf("07") gives 7, so
                // Hour is 0 to 23.
                item.Hour = Integer.valueOf(row[0]);
                item.Step = Integer.valueOf(row[1]);
                result.add(item);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Calories from nutrition entries per clock hour of one day, grouped the same way as
     * getHourlyStepsCount.
     */
    public List<HourCalorie> getHourlyCaloriesEarnedCount(Date timestamp) {
        List<HourCalorie> result = new ArrayList<>();
        try {
            GenericRawResults<String[]> all = getDaoNutrition().queryBuilder().selectRaw("strftime('%H',timestamp), SUM(calories)")
            .groupByRaw("strftime('%H',timestamp)").where().raw("strftime('%d-%m-%Y',timestamp) = '"
                    + simpleDateFormat.format(timestamp) + "'").queryRaw();
            for (String[] row : all) {
                HourCalorie calorie = new HourCalorie();
                // Long.valueOf needs integer text, so the calorie sum must come back from SQLite
                // as a whole number.
                calorie.calories = Long.valueOf(row[1]);
                calorie.hour = Integer.valueOf(row[0]);
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Calories eaten per day over a range. The range runs from fromDate's 00:00:00.000 to toDate's
     * 23:59:59.999, both ends included. Each day with entries gives one DayCalories, and days
     * without entries are absent.
     */
    public List<DayCalories> getDailyCaloriesEarnedCount(Date fromDate, Date toDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<DayCalories> result = new ArrayList<>();
        try {
            // BETWEEN compares the stored timestamp text with these bounds. They are written year
            // first, so text order follows time order.
            String queryString = "SELECT strftime('%d-%m-%Y',timestamp), SUM(calories) FROM `nutrition` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%Y-%m-%d',timestamp) ";

            List<String[]> all = getDaoNutrition().queryRaw(queryString).getResults();
            for (String[] row : all) {
                DayCalories calorie = new DayCalories();
                // The group label is day-first text such as 01-02-2020-style, which the shared day
                // pattern parses back into midnight of that day.
                calorie.Date = simpleDateFormat.parse(row[0]);
                calorie.calories = Integer.valueOf(row[1]);
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Calories eaten per week. SQLite groups rows by %W week number, and each number is looked up
     * in dateMap to attach the week's start and end dates.
     */
    public List<WeekCalories> getWeeklyCaloriesEarnedCount(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);

        // Moves fromDate back to the locale's first day of its week. Every dateMap entry is then a
        // week start, seven days apart, up to the last one before toDate.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.WEEK_OF_YEAR), calendar.getTime());
            calendar.add(Calendar.DATE, 7);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<WeekCalories> result = new ArrayList<>();
        try {
            // %W numbers weeks 00 to 53 with Monday as their first day. Integer.valueOf turns "05"
            // into 5 for the dateMap lookup.
            String queryString = "SELECT strftime('%W',timestamp), SUM(calories) FROM `nutrition` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%W',timestamp) ";
            List<String[]> all = getDaoNutrition().queryRaw(queryString).getResults();
            for (String[] row : all) {
                WeekCalories calorie = new WeekCalories();
                calorie.Week = Integer.valueOf(row[0]);
                calorie.calories = Integer.valueOf(row[1]);
                // A week number with no dateMap entry keeps FromDate and ToDate null.
                if(dateMap.containsKey(calorie.Week))
                    calorie.setFromDate(dateMap.get(calorie.Week));
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Calories eaten per month. dateMap maps month number 1 to 12 to fromDate shifted by whole
     * months, so with a fromDate on the 15th each month's Date is the 15th at the same time.
     */
    public List<MonthCalories> getMonthlyCaloriesEarnedCount(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            // Calendar.MONTH counts from 0, so adding 1 matches the 01 to 12 text of
            // strftime('%m').
            dateMap.put(calendar.get(Calendar.MONTH)+1, calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<MonthCalories> result = new ArrayList<>();
        try {
            // Groups by month number alone, so within a range longer than a year, rows of the same
            // month in different years fall into one group.
            String queryString = "SELECT strftime('%m',timestamp), SUM(calories) FROM `nutrition` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%m',timestamp) ";
            List<String[]> all = getDaoNutrition().queryRaw(queryString).getResults();
            for (String[] row : all) {
                MonthCalories calorie = new MonthCalories();
                // Integer.valueOf("03") gives 3, the same key dateMap was filled with.
                calorie.Month = Integer.valueOf(row[0]);
                calorie.calories = Integer.valueOf(row[1]);
                if(dateMap.containsKey(calorie.Month))
                    calorie.Date = dateMap.get(calorie.Month);
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same hourly grouping as getHourlyCaloriesEarnedCount, but over calories recorded on the
     * activity table.
     */
    public List<HourCalorie> getHourlyCaloriesBurnedCount(Date timestamp) {
        List<HourCalorie> result = new ArrayList<>();
        try {
            GenericRawResults<String[]> all = getDaoUserActivity().queryBuilder().selectRaw("strftime('%H',timestamp), SUM(calories)")
            .groupByRaw("strftime('%H',timestamp)").where().raw("strftime('%d-%m-%Y',timestamp) = '"
                    + simpleDateFormat.format(timestamp) + "'").queryRaw();
            for (String[] row : all) {
                HourCalorie calorie = new HourCalorie();
                calorie.calories = Long.valueOf(row[1]);
                calorie.hour = Integer.valueOf(row[0]);
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same whole-day range and per-day grouping as getDailyCaloriesEarnedCount, summing calories
     * in the activity table.
     */
    public List<DayCalories> getDailyCaloriesBurnedCount(Date fromDate, Date toDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<DayCalories> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%d-%m-%Y',timestamp), SUM(calories) FROM `activity` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%Y-%m-%d',timestamp) ";
            List<String[]> all = getDaoUserActivity().queryRaw(queryString).getResults();
            for (String[] row : all) {
                DayCalories calorie = new DayCalories();
                calorie.Date = simpleDateFormat.parse(row[0]);
                calorie.calories = Integer.valueOf(row[1]);
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same week mapping as getWeeklyCaloriesEarnedCount, over the activity table.
     */
    public List<WeekCalories> getWeeklyCaloriesBurnedCount(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);

        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.WEEK_OF_YEAR), calendar.getTime());
            calendar.add(Calendar.DATE, 7);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<WeekCalories> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%W',timestamp), SUM(calories) FROM `activity` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%W',timestamp) ";
            List<String[]> all = getDaoUserActivity().queryRaw(queryString).getResults();
            for (String[] row : all) {
                WeekCalories calorie = new WeekCalories();
                calorie.Week = Integer.valueOf(row[0]);
                calorie.calories = Integer.valueOf(row[1]);
                if(dateMap.containsKey(calorie.Week))
                    calorie.setFromDate(dateMap.get(calorie.Week));
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same month mapping as getMonthlyCaloriesEarnedCount, over the activity table.
     */
    public List<MonthCalories> getMonthlyCaloriesBurnedCount(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.MONTH)+1, calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<MonthCalories> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%m',timestamp), SUM(calories) FROM `activity` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%m',timestamp) ";
            List<String[]> all = getDaoUserActivity().queryRaw(queryString).getResults();
            for (String[] row : all) {
                MonthCalories calorie = new MonthCalories();
                calorie.Month = Integer.valueOf(row[0]);
                calorie.calories = Integer.valueOf(row[1]);
                if(dateMap.containsKey(calorie.Month))
                    calorie.Date = dateMap.get(calorie.Month);
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A non-static inner class, so every instance holds a reference to this helper.
     * getHourlyDistance builds them from inside it.
     */
    public class HourDistance {
        public int hour;
        public double distance;
    }

    /**
     * Distance travelled per clock hour of one day from the activity table; hours without activity
     * are absent.
     */
    public List<HourDistance> getHourlyDistance(Date timestamp) {
        List<HourDistance> result = new ArrayList<>();
        try {
            GenericRawResults<String[]> all = getDaoUserActivity().queryBuilder().selectRaw("strftime('%H',timestamp), SUM(distanceTravelled)")
            .groupByRaw("strftime('%H',timestamp)").where().raw("strftime('%d-%m-%Y',timestamp) = '"
                    + simpleDateFormat.format(timestamp) + "'").queryRaw();
            for (String[] row : all) {
                HourDistance distance = new HourDistance();
                // Parsed as a double, since distance sums can be fractional text.
                distance.distance = Double.valueOf(row[1]);
                distance.hour = Integer.valueOf(row[0]);
                result.add(distance);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Distance per day over a whole-day range, grouped and labelled like the daily calorie
     * reports.
     */
    public List<DayDistance> getDailyDistance(Date fromDate, Date toDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<DayDistance> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%d-%m-%Y',timestamp), SUM(distanceTravelled) FROM `activity` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%Y-%m-%d',timestamp) ";
            List<String[]> all = getDaoUserActivity().queryRaw(queryString).getResults();
            for (String[] row : all) {
                DayDistance distance = new DayDistance();
                distance.Date = simpleDateFormat.parse(row[0]);
                distance.distance = Double.valueOf(row[1]);
                result.add(distance);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Weekly distance sums, with week start and end dates attached through the same dateMap as the
     * weekly calorie reports.
     */
    public List<WeekDistance> getWeeklyDistance(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.WEEK_OF_YEAR), calendar.getTime());
            calendar.add(Calendar.DATE, 7);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<WeekDistance> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%W',timestamp), SUM(distanceTravelled) FROM `activity` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%W',timestamp) ";
            List<String[]> all = getDaoUserActivity().queryRaw(queryString).getResults();
            for (String[] row : all) {
                WeekDistance distance = new WeekDistance();
                distance.Week = Integer.valueOf(row[0]);
                distance.distance = Double.valueOf(row[1]);
                if(dateMap.containsKey(distance.Week))
                    distance.setFromDate(dateMap.get(distance.Week));
                result.add(distance);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Monthly distance sums, keyed by month number 1 to 12, as in the monthly calorie reports.
     */
    public List<MonthDistance> getMonthlyDistance(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.MONTH)+1, calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<MonthDistance> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%m',timestamp), SUM(distanceTravelled) FROM `activity` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%m',timestamp) ";
            List<String[]> all = getDaoUserActivity().queryRaw(queryString).getResults();
            for (String[] row : all) {
                MonthDistance distance = new MonthDistance();
                distance.Month = Integer.valueOf(row[0]);
                distance.distance = Double.valueOf(row[1]);
                if(dateMap.containsKey(distance.Month))
                    distance.Date = (dateMap.get(distance.Month));
                result.add(distance);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Per-day sum of weightInKgs from the profile history. The one-history-row-per-day rule in
     * updateProfileMedical and upsertProfileMedical makes the sum that day's stored weight. Only
     * column 1, the kilogram sum, is read into weight.
     */
    public List<DayWeight> getDailyWeight(Date fromDate, Date toDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<DayWeight> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%d-%m-%Y',timestamp), SUM(weightInKgs), SUM(weightInLbs) FROM `ProfileHistory` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%Y-%m-%d',timestamp) ";
            List<String[]> all = getDaoProfileHistory().queryRaw(queryString).getResults();
            for (String[] row : all) {
                DayWeight weight = new DayWeight();
                weight.Date = simpleDateFormat.parse(row[0]);
                weight.weight = Double.valueOf(row[1]);
                result.add(weight);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Weight summed per %W week number, with FromDate and ToDate taken from dateMap.
     */
    public List<WeekWeight> getWeeklyWeight(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.WEEK_OF_YEAR), calendar.getTime());
            calendar.add(Calendar.DATE, 7);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<WeekWeight> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%W',timestamp), SUM(weightInKgs), SUM(weightInLbs) FROM `ProfileHistory` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%W',timestamp) ";
            List<String[]> all = getDaoProfileHistory().queryRaw(queryString).getResults();
            for (String[] row : all) {
                WeekWeight weight = new WeekWeight();
                weight.Week = Integer.valueOf(row[0]);
                weight.weight = Double.valueOf(row[1]);
                if(dateMap.containsKey(weight.Week))
                    weight.setFromDate(dateMap.get(weight.Week));
                result.add(weight);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Weight summed per month number, with Date taken from the month dateMap.
     */
    public List<MonthWeight> getMonthlyWeight(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.MONTH)+1, calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<MonthWeight> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%m',timestamp), SUM(weightInKgs), SUM(weightInLbs) FROM `ProfileHistory` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%m',timestamp) ";
            List<String[]> all = getDaoProfileHistory().queryRaw(queryString).getResults();
            for (String[] row : all) {
                MonthWeight weight = new MonthWeight();
                weight.Month = Integer.valueOf(row[0]);
                weight.weight = Double.valueOf(row[1]);
                if(dateMap.containsKey(weight.Month))
                    weight.Date = dateMap.get(weight.Month);
                result.add(weight);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Every history row, newest first; an empty list on failure.
     */
    public List<ProfileHistory> getAllWeights() {
        List<ProfileHistory> all = new ArrayList<>();
        try {
            QueryBuilder<ProfileHistory, Integer> queryBuilder = getDaoProfileHistory().queryBuilder();
            queryBuilder.orderBy("timestamp", false);
            all = queryBuilder.query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * weightInKgs of the newest history row, or 0 when there is none or the value is null.
     */
    public double getTotalWeight() {
        double total = 0;
        try {
            String[] query = getDaoProfileHistory().queryBuilder().selectRaw( "weightInKgs").orderBy("timestamp", false).queryRawFirst();
            if(query != null && query.length > 0 && query[0] != null)
                total = Double.valueOf(query[0]);
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * Returns the start or end of _time's calendar day in the default time zone. Any time on a day
     * gives that day's 00:00:00.000 when isEndDay is false and 23:59:59.999 when true.
     */
    private Date getTime(Date _time, boolean isEndDay) {
        Calendar mCal = Calendar.getInstance(Locale.getDefault());
        mCal.setTime(_time);

        // The end is computed first, then the same calendar is reset to midnight. Each Date is
        // taken right after its fields are set, so the second set of calls does not change the
        // first result.
        mCal.set(Calendar.HOUR_OF_DAY, 23);
        mCal.set(Calendar.MINUTE, 59);
        mCal.set(Calendar.SECOND, 59);
        mCal.set(Calendar.MILLISECOND, 999);
        Date end = mCal.getTime();

        mCal.set(Calendar.HOUR_OF_DAY, 0);
        mCal.set(Calendar.MINUTE, 0);
        mCal.set(Calendar.SECOND, 0);
        mCal.set(Calendar.MILLISECOND, 0);
        Date start = mCal.getTime();
        if(isEndDay)
            return end;
        else
            return start;
    }

    /**
     * Steps per day over a whole-day range, labelled by day and parsed back with the shared day
     * pattern.
     */
    public List<DayStep> getDailyStepsCount(Date fromDate, Date toDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<DayStep> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%d-%m-%Y',timestamp), SUM(noOfSteps) FROM `step` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%Y-%m-%d',timestamp) ";
            List<String[]> all = getDaoStep().queryRaw(queryString).getResults();
            for (String[] row : all) {
                DayStep step = new DayStep();
                step.Date = simpleDateFormat.parse(row[0]);
                step.Step = Integer.valueOf(row[1]);
                result.add(step);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Steps per %W week number, with week start dates attached from dateMap as in the weekly
     * calorie reports.
     */
    public List<WeekStep> getWeeklyStepsCount(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);

        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.WEEK_OF_YEAR), calendar.getTime());
            calendar.add(Calendar.DATE, 7);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<WeekStep> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%W',timestamp), SUM(noOfSteps) FROM `step` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%W',timestamp) ";
            List<String[]> all = getDaoStep().queryRaw(queryString).getResults();
            for (String[] row : all) {
                WeekStep step = new WeekStep();
                step.Week = Integer.valueOf(row[0]);
                step.Step = Integer.valueOf(row[1]);
                if(dateMap.containsKey(step.Week))
                    step.setFromDate(dateMap.get(step.Week));
                result.add(step);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Steps per month number, with Date taken from the month dateMap.
     */
    public List<MonthStep> getMonthlyStepsCount(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.MONTH)+1, calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<MonthStep> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%m',timestamp), SUM(noOfSteps) FROM `step` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%m',timestamp) ";
            List<String[]> all = getDaoStep().queryRaw(queryString).getResults();
            for (String[] row : all) {
                MonthStep step = new MonthStep();
                step.Month = Integer.valueOf(row[0]);
                step.Step = Integer.valueOf(row[1]);
                if(dateMap.containsKey(step.Month))
                    step.Date = (dateMap.get(step.Month));
                result.add(step);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same rules as getLatestStepSummaryDateByDataSource, on the sleep table. A parse failure
     * returns null, and a null result becomes today's midnight.
     */
    public Date getLatestSleepDateByDataSource(String source) {
        Date timestamp = null;
        try {
            String[] query = getDaoSleep().queryBuilder().selectRaw( "max(timestamp)").where().eq("source", source).queryRawFirst();
            timestamp = DateUtils.getInstance(context).parse(query[0]);
        } catch (Exception e) {
            return timestamp;
        }
        if (timestamp == null) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                timestamp = calendar.getTime();
            } catch (Exception e) {
            }
        }
        return timestamp;
    }

    /**
     * The newest sleep of one source by timestamp, or null when there is none.
     */
    public Sleep getLatestSleepByDataSource(String source) {
        Sleep sleep = null;
        try {
            sleep = getDaoSleep().queryBuilder().orderBy("timestamp", false).where().eq("source", source).queryForFirst();
        } catch (Exception e) {
        }
        return sleep;
    }

    /**
     * Sleep minutes per clock hour for sleeps that end on the given day, above the threshold and
     * in regular hours. A sleep that starts the evening before is spread over negative hours, so
     * -1 stands for 23:00 of the previous day. Sleeps starting more than 24 hours after the first
     * are left out.
     */
    public List<HourSleep> getHourlySleepCount(Date timestamp) {
        List<HourSleep> result = new ArrayList<>();
        try {
            Hashtable<Integer, Integer> hashTable = new Hashtable<>();
            // Ordered by toTime ascending, so the first row is the sleep that ends earliest, and
            // its start anchors the 24-hour window.
            List<Sleep> all = getDaoSleep().queryBuilder().orderBy("toTime", true).where().raw("strftime('%d-%m-%Y',toTime) = '"
            + simpleDateFormat.format(timestamp) + "' AND minsSlept > " + BuildConfig.sleep_threshold + " AND regularHours = 1").query();
            if (all.size() > 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(all.get(0).getFromTime());
                // Window end is the first sleep's start plus 24 hours. A later sleep whose start
                // is exactly at that point still counts, because only a start after it is skipped.
                cal.add(Calendar.HOUR, 24);
                Date endDate = cal.getTime();
                for (Sleep row : all) {
                    Calendar fromCal = Calendar.getInstance();
                    fromCal.setTime(row.getFromTime());
                    // only sleeps starting within 24 hours of the first one are counted
                    if (!fromCal.getTime().after(endDate)) {
                        int startHour = fromCal.get(Calendar.HOUR_OF_DAY);
                        Calendar toCal = Calendar.getInstance();
                        toCal.setTime(row.getToTime());
                        int endHour = toCal.get(Calendar.HOUR_OF_DAY);
                        // Compares the day-of-month fields only, which tells whether the sleep
                        // crosses midnight.
                        boolean isDayCrossed = fromCal.get(Calendar.DATE) != toCal.get(Calendar.DATE);
                        // A sleep from 23:40 to 06:15 gives startHour 0 - (24 - 23) = -1 and
                        // endHour 6, so the loop visits hours -1 through 6.
                        if (isDayCrossed)
                            startHour = 0 - (24 - startHour);
                        for (int i = startHour; i <= endHour; i++) {
                            if (!hashTable.containsKey(i))
                                hashTable.put(i, 0);
                            // For a sleep spanning several hours, every hour between the first and
                            // last counts as a full 60 minutes.
                            int minute = startHour == endHour ? toCal.get(Calendar.MINUTE) - fromCal.get(Calendar.MINUTE) : 60;
                            // The first hour gets the minutes left after the start. For 23:40 that
                            // is 60 - 40 = 20 minutes in hour -1.
                            if (i == startHour)
                                minute = 60 - fromCal.get(Calendar.MINUTE);
                            // The last hour gets the minutes up to the end. For 06:15 that is 15
                            // minutes in hour 6, so 23:40 to 06:15 totals 20 + 6 × 60 + 15 = 395
                            // minutes.
                            if (i == endHour)
                                minute = toCal.get(Calendar.MINUTE);

                            // Minutes add up per hour key, so two sleeps touching the same hour
                            // are summed in one entry.
                            hashTable.put(i, minute + hashTable.get(i));
                        }
                    }
                }

                // Hashtable iteration order is unspecified, so the hours come out unsorted.
                for (Map.Entry<Integer, Integer> entry : hashTable.entrySet()) {
                    HourSleep hourSleep = new HourSleep();
                    hourSleep.Hour = entry.getKey();
                    hourSleep.Minutes = entry.getValue();
                    result.add(hourSleep);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Sleep per day, keyed by the day the sleep ends and filtered like getAllSleepCount. The
     * values are hours, despite the field name minutes.
     */
    public List<DaySleep> getDailySleepCount(Date fromDate, Date toDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<DaySleep> result = new ArrayList<>();
        try {
            // Multiplying by 1.0 makes the division real. 450 minutes gives 7.5 rather than the 7
            // that integer division would give.
            String queryString = "SELECT strftime('%d-%m-%Y',toTime), SUM(minsSlept*1.0) / 60 FROM `sleep` WHERE minsSlept > " + BuildConfig.sleep_threshold + " AND regularHours = 1 AND `toTime` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%Y-%m-%d',toTime) ";
            List<String[]> all = getDaoSleep().queryRaw(queryString).getResults();
            for (String[] row : all) {
                DaySleep sleep = new DaySleep();
                sleep.Date = simpleDateFormat.parse(row[0]);
                sleep.minutes = Double.valueOf(row[1]);
                result.add(sleep);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Weekly sleep hours keyed by the %W week of toTime, with week dates from dateMap.
     */
    public List<WeekSleep> getWeeklySleepCount(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);

        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.WEEK_OF_YEAR), calendar.getTime());
            calendar.add(Calendar.DATE, 7);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<WeekSleep> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%W',toTime), SUM(minsSlept*1.0) / 60 FROM `sleep` WHERE minsSlept > " + BuildConfig.sleep_threshold + " AND regularHours = 1 AND `toTime` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%W',toTime) ";
            List<String[]> all = getDaoSleep().queryRaw(queryString).getResults();
            for (String[] row : all) {
                WeekSleep sleep = new WeekSleep();
                sleep.Week = Integer.valueOf(row[0]);
                sleep.minutes = Double.valueOf(row[1]);
                if(dateMap.containsKey(sleep.Week))
                    sleep.setFromDate(dateMap.get(sleep.Week));
                result.add(sleep);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Monthly sleep hours keyed by the month of toTime, with Date from the month dateMap.
     */
    public List<MonthSleep> getMonthlySleepCount(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.MONTH)+1, calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<MonthSleep> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%m',toTime), SUM(minsSlept*1.0) / 60 FROM `sleep` WHERE minsSlept > " + BuildConfig.sleep_threshold + " AND regularHours = 1 AND `toTime` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%m',toTime) ";
            List<String[]> all = getDaoSleep().queryRaw(queryString).getResults();
            for (String[] row : all) {
                MonthSleep sleep = new MonthSleep();
                sleep.Month = Integer.valueOf(row[0]);
                sleep.minutes = Double.valueOf(row[1]);
                if(dateMap.containsKey(sleep.Month))
                    sleep.Date = (dateMap.get(sleep.Month));
                result.add(sleep);
            }
        } catch (Exception e) {
        }
        return result;
    }

    //region LOCATION OPERATIONS
    public void upsertLocation(Location activity) {
        try {
            // createOrUpdate inserts or replaces the row by the Location's id. Errors are dropped.
            getDaoLocation().createOrUpdate(activity);
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks the row with the highest id, not the latest timestamp. It returns null when the table
     * is empty or the raw query fails.
     */
    public Location GetLastUpdatedLocation() {
        StringBuilder query = new StringBuilder();
        query.append("Select * from Location WHERE id = (SELECT MAX(id) FROM Location)");
        Location activity = null;
        try {
            activity = getDaoLocation().queryRaw(query.toString(),
                    getDaoLocation().getRawRowMapper()).getFirstResult();
        } catch (Exception ignored) {
        }
        return activity;
    }

    /**
     * The first location whose entityId equals the given text, or null.
     */
    public Location GetLocationByEntityId(String entityId) {
        Location activity = null;
        try {
            activity = getDaoLocation().queryBuilder().where().eq("entityId", entityId).queryForFirst();
        } catch (Exception ignored) {
        }
        return activity;
    }

    /**
     * Every location, newest first.
     */
    public List<Location> GetAllLocations() {
        List<Location> all = new ArrayList<>();
        try {
            QueryBuilder<Location, Integer> queryBuilder = getDaoLocation().queryBuilder();
            queryBuilder.orderBy("timestamp", false);
            all = queryBuilder.query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Locations stored on one calendar day, newest first.
     */
    public List<Location> GetAllLocations(Date timestamp) {
        List<Location> all = new ArrayList<>();
        try {
            all = getDaoLocation().queryBuilder().orderBy("timestamp", false).where()
                    .raw("strftime('%d-%m-%Y',timestamp) = '"
                            + simpleDateFormat.format(timestamp) + "'").query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * All locations of one activity, newest first. The id is a long, written straight into the raw
     * where clause.
     */
    public List<Location> GetAllLocationsByActivityId(long activityId) {
        List<Location> all = new ArrayList<>();
        try {
            all = getDaoLocation().queryBuilder().orderBy("timestamp", false).where()
                    .raw("activityId" + "=" + activityId).query();
        } catch (Exception e) {
        }
        return all;
    }
    //endregion

    //region USER ACTIVITIES OPERATIONS
    public void updateUserActivitiesByTimestamp(UserActivity activity){
        try {
            // Rows are matched by timestamp text to the second, in year-first order. Every
            // activity stored in that second gets the caller's isSync flag and serverId.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            UpdateBuilder<UserActivity, Integer> updateBuilder = getDaoUserActivity().updateBuilder();
            updateBuilder.updateColumnValue("isSync", activity.isSync());
            updateBuilder.updateColumnValue("serverId", activity.getServerId());
            updateBuilder.where().raw("strftime('%Y-%m-%d %H:%M:%S',timestamp) = '" + format.format(activity.getTimestamp()) + "'");
            updateBuilder.update();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the activity's id after the write. On create ORMLite puts a generated id back on the
     * object, and on failure the id it already had is returned.
     */
    public long upsertActivity(UserActivity activity) {
        try {
            getDaoUserActivity().createOrUpdate(activity);
        } catch (Exception ignored) {
        }
        return activity.getId();
    }

    /**
     * Deletes by id in two ways. An activity that has been synced is kept, flagged deleted and
     * marked unsynced, so getAllUnsyncUserActivities still returns it. One never synced is removed
     * at once.
     */
    public void deleteActivity(long activityId) {
        try {
            UserActivity activity = getUserActivityById(activityId);
            if(activity != null){
                // The soft path writes through upsertActivity, so the row keeps its id and
                // serverId.
                if(activity.isSync()){
                    activity.setSync(false);
                    activity.setDeleted(true);
                    upsertActivity(activity);
                } else
                    hardDeleteUserActivity(activity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes every location recorded for that activityId.
     */
    public void deleteLocations(long activityId) {
        try {
            DeleteBuilder<Location, Integer> deleteBuilder = getDaoLocation().deleteBuilder();
            deleteBuilder.where().eq("activityId", activityId);
            deleteBuilder.delete();
        } catch (SQLException ignored) {
        }
    }

    /**
     * The schema version stored in the file, read through a readable handle. Opening that handle
     * can run onCreate or onUpgrade first.
     */
    public int getDatabaseVersion() {
        return this.getReadableDatabase().getVersion();
    }

    /**
     * Writes each address on its own, without a transaction. A failure ends the loop, and the
     * addresses already written stay.
     */
    public void upsertAddress(List<Address> addresses) {
        try {
            for (Address address : addresses) {
                getDaoAddress().createOrUpdate(address);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every stored address; an empty list on failure.
     */
    public List<Address> getAllAddress() {
        List<Address> allAddress = new ArrayList<>();
        try {
            allAddress = getDaoAddress().queryForAll();
        } catch (Exception e) {
        }
        return allAddress;
    }

    //region ACTIVITIES OPERATIONS
    public void upsertStrengths(List<Strength> strengths) {
        try {
            // No transaction. A failing row stops the loop, and the strengths already written
            // stay.
            for (Strength row : strengths) {
                getDaoStrength().createOrUpdate(row);
            }
        } catch (Exception e) {
        }
    }

    public void upsertFoodUnit(List<FoodUnit> foodUnits) {
        try {
            // Same unguarded loop as upsertStrengths: earlier food units stay written if a later
            // one fails.
            for (FoodUnit row : foodUnits) {
                getDaoFoodUnit().createOrUpdate(row);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Looks up by the unitId column rather than the primary key; null when none matches.
     */
    public FoodUnit getFoodUnitById(int id) {
        FoodUnit unit = null;
        try {
            unit = getDaoFoodUnit().queryBuilder().where().eq("unitId", id).queryForFirst();
        } catch (Exception e) {
        }
        return unit;
    }

    public void upsertCardios(List<Cardio> cardios) {
        try {
            // Same unguarded per-row loop as upsertStrengths, for cardio rows.
            for (Cardio row : cardios) {
                getDaoCardio().createOrUpdate(row);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes all foods in one transaction, so either every food is stored or none is.
     */
    public void upsertFoods(final List<Food> foods) {
        try {
            TransactionManager.callInTransaction(getDaoFood().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (Food food : foods) {
                                getDaoFood().createOrUpdate(food);
                            }
                            return null;
                        }
                    });
        } catch (Exception ignored){
        }
    }

    public void upsertFood(Food foods) {
        try {
            getDaoFood().createOrUpdate(foods);
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes by primary key. A missing id deletes nothing.
     */
    public void deleteFood(int foodId) {
        try {
            getDaoFood().deleteById(foodId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only strength rows not flagged jump-start.
     */
    public List<Strength> getAllStrengths() {
        List<Strength> all = new ArrayList<>();
        try {
            all = getDaoStrength().queryBuilder().where().eq("isJumpStart", false).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Up to three strength exercises the user recorded most recently, each filled from its
     * non-jump-start Strength row. Exercises without such a row are dropped, so fewer than three
     * can come back.
     */
    public List<Strength> getRecentStrengthActivities() {
        List<UserActivity> recentActivities = new ArrayList<>();
        List<Strength> recentSavedActivities = new ArrayList<>();
        try {
            // Takes distinct exerciseIds of strength activities, ordered by activity id descending
            // and capped at three. Only exerciseId is loaded into each UserActivity.
            recentActivities = getDaoUserActivity().queryBuilder().distinct().selectColumns("exerciseId").orderBy("id", false).limit(3L).where().eq(
                "exerciseType", Exercise.Strength.ordinal()).query();
            for (UserActivity row : recentActivities) {
                Strength strength = getOnlyStrengthDataFromDb(row.getExerciseId());
                if(strength != null)
                    recentSavedActivities.add(strength);
            }
        } catch (Exception ignored) {
        }
        return recentSavedActivities;
    }

    /**
     * Activities on one calendar day, leaving out those deleteActivity flagged deleted.
     */
    public List<UserActivity> getAllUserActivities(Date timestamp) {
        List<UserActivity> all = new ArrayList<>();
        try {
            all = getDaoUserActivity().queryBuilder().where()
                    .raw("strftime('%d-%m-%Y',timestamp) = '"
                            + simpleDateFormat.format(timestamp) + "'").and().eq("isDeleted", false).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * All activities with isSync false, including those deleteActivity flagged deleted.
     */
    public List<UserActivity> getAllUnsyncUserActivities() {
        List<UserActivity> all = new ArrayList<>();
        try {
            all = getDaoUserActivity().queryBuilder().where().eq("isSync", false).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Sum of calories over activities stored on one day; 0 when there are none.
     */
    public double getAllUserActivityCalories(Date timestamp) {
        double total = 0;
        try {
            String[] query = getDaoUserActivity().queryBuilder().selectRaw( "SUM(calories)").where().raw("strftime('%d-%m-%Y',timestamp) = '" + simpleDateFormat.format(timestamp) + "'").queryRawFirst();
            if(query.length > 0 && query[0] != null)
                total = Double.valueOf(query[0]);
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * Sum of distanceTravelled for one day; 0 when there are none.
     */
    public double getAllUserActivityDistance(Date timestamp) {
        double total = 0;
        try {
            String[] query = getDaoUserActivity().queryBuilder().selectRaw( "SUM(distanceTravelled)").where().raw("strftime('%d-%m-%Y',timestamp) = '" + simpleDateFormat.format(timestamp) + "'").queryRawFirst();
            if(query.length > 0 && query[0] != null)
                total = Double.valueOf(query[0]);
        } catch (Exception e) {
        }
        return total;
    }

    public double getAllUserActivityHours(Date timestamp) {
        double total = 0;
        try {
            // Converts minutes to hours as a real number. Activities of 60 and 30 minutes give
            // 1.5.
            String[] query = getDaoUserActivity().queryBuilder().selectRaw( "SUM(minutes*1.0)/60").where().raw("strftime('%d-%m-%Y',timestamp) = '" + simpleDateFormat.format(timestamp) + "'").queryRawFirst();
            if(query.length > 0 && query[0] != null)
                total = Double.valueOf(query[0]);
        } catch (Exception e) {
        }
        return total;
    }

    public List<Cardio> getAllCardios() {
        List<Cardio> all = new ArrayList<>();
        try {
            // Only cardio rows not flagged jump-start.
            all = getDaoCardio().queryBuilder().where().eq("isJumpStart", false).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Same as getRecentStrengthActivities for cardio: up to three recent exercise ids, each filled
     * from its non-jump-start Cardio row by ecid.
     */
    public List<Cardio> getRecentCardioActivities() {
        List<UserActivity> recentActivities = new ArrayList<>();
        List<Cardio> recentSavedActivities = new ArrayList<>();
        try {
            recentActivities = getDaoUserActivity().queryBuilder().distinct().selectColumns("exerciseId").orderBy("id", false).limit(3L).where().eq(
                    "exerciseType", Exercise.Cardio.ordinal()).query();
            for (UserActivity row : recentActivities) {
                Cardio cardio = getOnlyCardioDataFromDb(row.getExerciseId());
                if (cardio != null)
                    recentSavedActivities.add(cardio);
            }
        } catch (Exception ignored) {
        }
        return recentSavedActivities;
    }
    //endregion

    //region DATA SOURCE OPERATIONS
    public List<DataSource> getAllDataSources() {
        List<DataSource> all = new ArrayList<>();
        try {
            // Every data source row, including the two seeded at creation.
            all = getDaoDataSource().queryForAll();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * The data source with this key, or null.
     */
    public DataSource getDataSourceByKey(String key){
        DataSource all = null;
        try {
            all = getDaoDataSource().queryBuilder().where().eq("key", key).queryForFirst();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Feeds matching both a data source key and a feed key. After seeding, normally zero or one.
     */
    public List<DataFeed> getSpecificDataFeed(String dataSource, String key) {
        List<DataFeed> all = new ArrayList<>();
        try {
            all = getDaoDataFeed().queryBuilder().where().eq("dataSource", dataSource).and().eq("key", key).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Every feed of one data source, one per seeded feed key.
     */
    public List<DataFeed> getAllDataFeeds(String dataSource) {
        List<DataFeed> all = new ArrayList<>();
        try {
            all = getDaoDataFeed().queryBuilder().where().eq("dataSource", dataSource).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * The feeds with one key across all data sources, for example the sleep feed of each seeded
     * source.
     */
    public List<DataFeed> getAllDataFeedsByKey(String key) {
        List<DataFeed> all = new ArrayList<>();
        try {
            all = getDaoDataFeed().queryBuilder().where().eq("key", key).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * One feed by primary id, or null.
     */
    public DataFeed getDataFeed(long id) {
        DataFeed feed = null;
        try {
            feed = getDaoDataFeed().queryBuilder().where().eq("id", id).queryForFirst();
        } catch (Exception e) {
        }
        return feed;
    }

    /**
     * The first enabled feed with this key, or null. When several data sources have it enabled,
     * only one is returned.
     */
    public DataFeed getEnabledDataFeed(String key) {
        DataFeed feed = null;
        try {
            feed = getDaoDataFeed().queryBuilder().where().eq("key", key).and().eq("enabled", Boolean.valueOf(true)).queryForFirst();
        } catch (Exception e) { }
        return feed;
    }

    /**
     * Switches one feed by primary id.
     */
    public void updateDataFeed(long id, boolean enabled) {
        try {
            UpdateBuilder<DataFeed, Integer> updateBuilder = getDaoDataFeed().updateBuilder();
            updateBuilder.updateColumnValue("enabled", enabled);
            updateBuilder.where().eq("id", id);
            updateBuilder.update();
        } catch (Exception ignored){
        }
    }

    /**
     * Switches every feed with this key across all data sources at once.
     */
    public void updateDataFeed(String key, boolean enabled) {
        try {
            UpdateBuilder<DataFeed, Integer> updateBuilder = getDaoDataFeed().updateBuilder();
            updateBuilder.updateColumnValue("enabled", enabled);
            updateBuilder.where().eq("key", key);
            updateBuilder.update();
        } catch (Exception ignored){
        }
    }
    //endregion

    //region FOOD OPERATIONS
    public List<Food> getAllFoods() {
        List<Food> all = new ArrayList<>();
        try {
            // Every stored food row; an empty list on failure.
            all = getDaoFood().queryForAll();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Up to three distinct foodIds, newest by row id, each filled by getFood. A foodId whose
     * lookup fails is dropped.
     */
    public List<Food> getRecentFoodItems() {
        List<Food> foodList = new ArrayList<>();
        List<Food> recentSavedActivities = new ArrayList<>();
        try {
            foodList = getDaoFood().queryBuilder().distinct().selectColumns("foodId").orderBy("id", false).limit(3L).query();
            for (Food food : foodList) {
                Food activity = getFood(food.getFoodId());
                if (activity != null)
                    recentSavedActivities.add(activity);
            }
        } catch (Exception ignored) {
        }
        return recentSavedActivities;
    }

    /**
     * Looks up by the foodId column, not the primary key. It returns the first match, or null.
     */
    public Food getFood(long id) {
        Food food = null;
        try {
            food = getDaoFood().queryBuilder().where().eq("foodId", id).queryForFirst();
        } catch (SQLException ignored) {
        }
        return food;
    }

    /**
     * Stores server nutrition entries as already synced. Calories are computed from the linked
     * food and quantity, the name is copied from the food, and the category is shifted down by
     * one. Without a transaction, a failing entry stops the loop and earlier ones stay.
     */
    public void upsertNutritions(List<Nutrition> nutritions) {
        try {
            for (Nutrition food : nutritions) {
                food.setSync(true);
                // quantity is text parsed to a double. The food's calorie figure for that quantity
                // is rounded, so 130.6 is stored as 131.
                food.setCalories(Math.round(food.getFood().getCalories(Double.parseDouble(food.getQuantity()))));
                food.setName(food.getFood().getFoodName());
                // The incoming category is stored one lower, so 3 is stored as 2.
                food.setCategory(food.getCategory() - 1);
                getDaoNutrition().createOrUpdate(food);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches nutrition rows by timestamp text to the second, like
     * updateUserActivitiesByTimestamp, and writes the sync flag and serverId.
     */
    public void updateNutritionByTimestamp(Nutrition nutrition){
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            UpdateBuilder<Nutrition, Integer> updateBuilder = getDaoNutrition().updateBuilder();
            updateBuilder.updateColumnValue("isSync", nutrition.isSync());
            updateBuilder.updateColumnValue("serverId", nutrition.getServerId());
            updateBuilder.where().raw("strftime('%Y-%m-%d %H:%M:%S',timestamp) = '" + format.format(nutrition.getTimestamp()) + "'");
            updateBuilder.update();
        } catch (Exception ignored) {
        }
    }

    public void upsertNutrition(Nutrition nutrition) {
        try {
            getDaoNutrition().createOrUpdate(nutrition);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same soft-or-hard rule as deleteActivity. A synced entry is flagged deleted and unsynced,
     * and one never synced is removed.
     */
    public void deleteNutrition(long nutritionId) {
        Nutrition nutrition = null;
        try {
            nutrition = getNutritionById(nutritionId);
            if(nutrition != null){
                if(nutrition.isSync()){
                    nutrition.setSync(false);
                    nutrition.setDeleted(true);
                    upsertNutrition(nutrition);
                } else
                    hardDeleteNutrition(nutrition);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the row outright, matched by the object's id.
     */
    public void hardDeleteNutrition(Nutrition nutrition) {
        try {
            getDaoNutrition().delete(nutrition);
        } catch (SQLException e) {
        }
    }
    /**
     * Removes the activity row outright, by its id.
     */
    public void hardDeleteUserActivity(UserActivity activity) {
        try {
            getDaoUserActivity().delete(activity);
        } catch (SQLException e) {
        }
    }

    /**
     * One nutrition entry by primary id, or null.
     */
    public Nutrition getNutritionById(long nutritionId) {
        Nutrition nutrition = null;
        try {
            nutrition = getDaoNutrition().queryBuilder().where().eq("id", nutritionId).queryForFirst();
        } catch (SQLException ignored) {
        }
        return nutrition;
    }

    /**
     * One activity by primary id, or null.
     */
    public UserActivity getUserActivityById(long activityId) {
        UserActivity activity = null;
        try {
            activity = getDaoUserActivity().queryBuilder().where().eq("id", activityId).queryForFirst();
        } catch (SQLException ignored) {
        }
        return activity;
    }

    /**
     * Entries on one calendar day, leaving out those flagged deleted.
     */
    public List<Nutrition> getAllNutrition(Date date) {
        List<Nutrition> all = new ArrayList<>();
        try {
            all = getDaoNutrition().queryBuilder().where().raw("strftime('%d-%m-%Y',timestamp) = '"
                    + simpleDateFormat.format(date) + "'").and().eq("isDeleted", false).query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * Sum of calories for one day; 0 when none.
     */
    public double getAllNutritionCalories(Date timestamp) {
        double total = 0;
        try {
            String[] query = getDaoNutrition().queryBuilder().selectRaw( "SUM(calories)").where().raw("strftime('%d-%m-%Y',timestamp) = '" + simpleDateFormat.format(timestamp) + "'").queryRawFirst();
            if(query.length > 0 && query[0] != null)
                total = Double.valueOf(query[0]);
        } catch (Exception e) {
        }
        return total;
    }

    public List<Nutrition> getAllNutritions() {
        List<Nutrition> all = new ArrayList<>();
        try {
            // All nutrition rows, including those flagged deleted.
            all = getDaoNutrition().queryForAll();
        } catch (Exception e) {
        }
        return all;
    }
    
    public List<UserActivity> getAllUserActivities() {
        List<UserActivity> all = new ArrayList<>();
        try {
            // All activity rows, including those flagged deleted.
            all = getDaoUserActivity().queryForAll();
        } catch (Exception e) {
        }
        return all;
    }

    public List<Nutrition> getAllUnsyncNutrition() {
        List<Nutrition> all = new ArrayList<>();
        try {
            // Entries with isSync false, which includes soft-deleted ones.
            all = getDaoNutrition().queryBuilder().where().eq("isSync", false).query();
        } catch (Exception e) {
        }
        return all;
    }
    //endregion

    //region QUESTIONNAIRE OPERATIONS
    public void updateDataSource(String key, boolean connected) {
        try {
            // Sets the connected flag of the data source with this key; errors are dropped.
            UpdateBuilder<DataSource, Integer> updateBuilder = getDaoDataSource().updateBuilder();
            updateBuilder.updateColumnValue("connected", connected);
            updateBuilder.where().eq("key", key);
            updateBuilder.update();
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores or refreshes server answers keyed by questionId. A questionId with no stored row is
     * inserted whole. Otherwise only optionId, sectionId and modifiedOn are rewritten. No
     * transaction: a failure ends the loop with earlier answers kept.
     */
    public void upsertQuestionnaire(List<Questionnaire> questionnaires) {
        try {
            for (Questionnaire questionnaire : questionnaires) {
                // these question ids are not stored locally
                if (questionnaire.getId() != 1670L &&
                        questionnaire.getId() != 1666L &&
                        questionnaire.getId() != 1275L &&
                        questionnaire.getId() != 1276L &&
                        questionnaire.getId() != 1229L &&
                        questionnaire.getId() != 1238L &&
                        questionnaire.getId() != 1833L) {
                    // Existence is decided by questionId, passed as text, so at most one new row
                    // is created per call for each new question.
                    if (GetQuestionnaire(String.valueOf(questionnaire.getQuestionId())) == null)
                        getDaoQuestionnaire().create(questionnaire);
                    else {
                        // The update touches every stored row with this questionId, not just the
                        // one GetQuestionnaire found.
                        UpdateBuilder<Questionnaire, Integer> updateBuilder = getDaoQuestionnaire().updateBuilder();
                        updateBuilder.updateColumnValue("optionId", questionnaire.getOptionId());
                        updateBuilder.updateColumnValue("sectionId", questionnaire.getSectionId());
                        updateBuilder.updateColumnValue("modifiedOn", questionnaire.getModifiedOn());
                        updateBuilder.where().eq("questionId", questionnaire.getQuestionId());
                        updateBuilder.update();
                    }
                }
            }
        } catch (Exception ignored){
        }
    }

    /**
     * Formats the newest modifiedOn across all answers. It returns null when the table is empty or
     * the date is not after the fixed cutoff instant below.
     */
    public String getScoreUpdatedOnDate() {
        String date = null;
        try {
            // Day, short month name, then an apostrophe and the two-digit year; the doubled quote
            // in the pattern writes one literal apostrophe.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM ''yy");
            Questionnaire _questionnaire = getDaoQuestionnaire().queryBuilder().orderBy("modifiedOn", false).queryForFirst();
            date = format.format(_questionnaire.getModifiedOn());
            // compareTo is at most 0 for dates at or before the cutoff, and those give null rather
            // than a formatted date.
            if(_questionnaire.getModifiedOn().compareTo(new Date(978287400000L)) <= 0)
                date = null;
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Writes qanId for each answer through updateQanId, which swallows its own errors, so one
     * failure does not stop the rest.
     */
    public void updateQuestionnaireQanId(List<Questionnaire> questionnaires) {
        try {
            for (Questionnaire questionnaire : questionnaires) {
                updateQanId(questionnaire);
            }
        } catch (Exception ignored) {
        }
    }

    private void updateQanId(Questionnaire questionnaire){
        try {
            UpdateBuilder<Questionnaire, Integer> updateBuilder = getDaoQuestionnaire().updateBuilder();
            // Matches on both questionId and optionId, so only the row holding that exact option
            // gets the qanId. Setting optionId to the value it is matched on leaves it unchanged.
            updateBuilder.updateColumnValue("qanId", questionnaire.getQanId());
            updateBuilder.updateColumnValue("optionId", questionnaire.getOptionId());
            updateBuilder.where().eq("questionId", questionnaire.getQuestionId())
                    .and().eq("optionId", questionnaire.getOptionId());
            updateBuilder.update();
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes each listed question's rows; each delete catches its own error.
     */
    public void deleteQuestionnaires(List<Questionnaire> questionnaires) {
        try {
            for (Questionnaire questionnaire : questionnaires) {
                deleteQuestionnaire(questionnaire);
            }
        } catch (Exception ignored) {
        }
    }

    private void deleteQuestionnaire(Questionnaire questionnaire){
        try {
            // Deletes by questionId alone, so every stored option row of that question goes.
            DeleteBuilder<Questionnaire, Integer> deleteBuilder = getDaoQuestionnaire().deleteBuilder();
            deleteBuilder.where().eq("questionId", questionnaire.getQuestionId());
            deleteBuilder.delete();
        } catch (Exception ignored) { }
    }
    //endregion

    //region USER PROFILE OPERATIONS
    public void updateProfileImage(String crnId, String fileName) {
        try {
            // Sets the file column on profile rows whose crnID equals the given text; no matching
            // row changes nothing.
            UpdateBuilder<Profile, Integer> updateBuilder = getDaoProfile().updateBuilder();
            updateBuilder.updateColumnValue("file", fileName);
            updateBuilder.where().eq("crnID", crnId);
            updateBuilder.update();
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies the personal fields onto the profile row with the same crnID. Medical fields are
     * untouched.
     */
    public void updateProfilePersonal(ProfilePersonal profilePersonal) {
        try {
            UpdateBuilder<Profile, Integer> updateBuilder = getDaoProfile().updateBuilder();
            updateBuilder.updateColumnValue("gender", profilePersonal.getGender());
            updateBuilder.updateColumnValue("name", profilePersonal.getName());
            updateBuilder.updateColumnValue("email", profilePersonal.getEmail());
            updateBuilder.updateColumnValue("mobile", profilePersonal.getMobile());
            updateBuilder.updateColumnValue("dateOfBirth", profilePersonal.getDateOfBirth());
            updateBuilder.updateColumnValue("addressID", profilePersonal.getAddressID());
            updateBuilder.updateColumnValue("address", profilePersonal.getAddress());
            updateBuilder.updateColumnValue("pincode", profilePersonal.getPincode());
            updateBuilder.updateColumnValue("countryID", profilePersonal.getCountryID());
            updateBuilder.updateColumnValue("stateID", profilePersonal.getStateID());
            updateBuilder.updateColumnValue("cityID", profilePersonal.getCityID());
            updateBuilder.where().eq("crnID", profilePersonal.getCrnID());
            updateBuilder.update();
        } catch (Exception ignored) {
        }
    }

    /**
     * Records a medical update in two places. The profile history keeps one row per day: today's
     * row is overwritten, otherwise a new row is added. Then the profile row with the same crnID
     * gets every medical field.
     */
    public void updateProfileMedical(ProfileMedical profileMedical) {
        try {
            // Only the newest history row by timestamp is checked, so same-day rows are recognised
            // only if they are the latest.
            ProfileHistory history = getDaoProfileHistory().queryBuilder().orderBy("timestamp", false).queryForFirst();
            // Needs a non-null timestamp and compareOnlyDate to report the same date as now.
            // Otherwise a new history row is created.
            if (history != null && history.getTimestamp() != null &&
                    DateUtils.getInstance(context).compareOnlyDate(Calendar.getInstance().getTime(), history.getTimestamp())) {
                updateProfileHistory(profileMedical, history);
            } else
                createNewProfileHistory(profileMedical);

            // Runs after the history step whichever way it went, updating the profile row whose
            // crnID matches.
            UpdateBuilder<Profile, Integer> updateBuilder = getDaoProfile().updateBuilder();
            updateBuilder.updateColumnValue("heightInCms", profileMedical.getHeightInCms());
            // SelectArg binds the feet-and-inches text as a statement argument rather than writing
            // it into the SQL text.
            updateBuilder.updateColumnValue("heightInFtIn", new SelectArg(profileMedical.getHeightInFtIn()));
            updateBuilder.updateColumnValue("heightUnit", profileMedical.getHeightUnit());
            updateBuilder.updateColumnValue("weightInKgs", profileMedical.getWeightInKgs());
            updateBuilder.updateColumnValue("weightInLbs", profileMedical.getWeightInLbs());
            updateBuilder.updateColumnValue("weightUnit", profileMedical.getWeightUnit());
            updateBuilder.updateColumnValue("waistInCms", profileMedical.getWaistInCms());
            updateBuilder.updateColumnValue("waistInInches", profileMedical.getWaistInInches());
            updateBuilder.updateColumnValue("waistUnit", profileMedical.getWaistUnit());
            updateBuilder.updateColumnValue("levelOfActivity", profileMedical.getLevelOfActivity());
            updateBuilder.updateColumnValue("isBloodPressure", profileMedical.isBloodPressure());
            updateBuilder.updateColumnValue("systolicBP", profileMedical.getSystolicBP());
            updateBuilder.updateColumnValue("diastolic", profileMedical.getDiastolic());
            updateBuilder.updateColumnValue("isDiabeties", profileMedical.isDiabeties());
            updateBuilder.updateColumnValue("fasting", profileMedical.getFasting());
            updateBuilder.updateColumnValue("nonfasting", profileMedical.getNonfasting());
            updateBuilder.updateColumnValue("isThyroid", profileMedical.isThyroid());
            updateBuilder.updateColumnValue("T3", profileMedical.getT3());
            updateBuilder.updateColumnValue("t4", profileMedical.getT4());
            updateBuilder.updateColumnValue("tsh", profileMedical.getTsh());
            updateBuilder.updateColumnValue("isCholestrol", profileMedical.isCholestrol());
            updateBuilder.updateColumnValue("cholestrol", profileMedical.getCholestrol());
            updateBuilder.updateColumnValue("triglyceride", profileMedical.getTriglyceride());
            updateBuilder.updateColumnValue("cholestrolHdl", profileMedical.getCholestrolHdl());
            updateBuilder.updateColumnValue("cholestrolLdl", profileMedical.getCholestrolLdl());
            updateBuilder.updateColumnValue("isAllergy", profileMedical.isAllergy());
            updateBuilder.updateColumnValue("isSugar", profileMedical.isSugar());
            updateBuilder.updateColumnValue("threeAM", profileMedical.getThreeAM());
            updateBuilder.updateColumnValue("bsf", profileMedical.getBsf());
            updateBuilder.updateColumnValue("pp", profileMedical.getPp());
            updateBuilder.updateColumnValue("bl", profileMedical.getBl());
            updateBuilder.updateColumnValue("al", profileMedical.getAl());
            updateBuilder.updateColumnValue("bd", profileMedical.getBd());
            updateBuilder.updateColumnValue("ad", profileMedical.getAd());
            updateBuilder.updateColumnValue("isLipid", profileMedical.isLipid());
            updateBuilder.updateColumnValue("lipidHdl", profileMedical.getLipidHdl());
            updateBuilder.updateColumnValue("lipidLdl", profileMedical.getLipidLdl());
            updateBuilder.updateColumnValue("occupation", profileMedical.getOccupation());
            updateBuilder.updateColumnValue("isEyesightWeak", profileMedical.isEyesightWeak());
            updateBuilder.updateColumnValue("rightEye", profileMedical.getRightEye());
            updateBuilder.updateColumnValue("leftEye", profileMedical.getLeftEye());
            updateBuilder.updateColumnValue("isSmoking", profileMedical.isSmoking());
            updateBuilder.updateColumnValue("isDrinking", profileMedical.isDrinking());
            updateBuilder.updateColumnValue("hasAsthama", profileMedical.hasAsthama());
            updateBuilder.updateColumnValue("eatsTobacco", profileMedical.eatsTobacco());
            // The profile's timestamp is replaced by the reading's timestamp, not the time of this
            // call.
            updateBuilder.updateColumnValue("timestamp", profileMedical.getTimestamp());
            updateBuilder.updateColumnValue("bloodGroup", profileMedical.getBloodGroup());
            updateBuilder.where().eq("crnID", profileMedical.getCrnID());
            updateBuilder.update();
        } catch (Exception ignored) { }
    }

    /**
     * Overwrites one history row, matched by id, with the same field set the profile update
     * writes. The timestamp is included, so the row moves to the new reading's time.
     */
    private void updateProfileHistory(ProfileMedical profileMedical, ProfileHistory history){
        try {
            UpdateBuilder<ProfileHistory, Integer> updateBuilder = getDaoProfileHistory().updateBuilder();
            updateBuilder.updateColumnValue("heightInCms", profileMedical.getHeightInCms());
            updateBuilder.updateColumnValue("heightInFtIn", new SelectArg(profileMedical.getHeightInFtIn()));
            updateBuilder.updateColumnValue("heightUnit", profileMedical.getHeightUnit());
            updateBuilder.updateColumnValue("weightInKgs", profileMedical.getWeightInKgs());
            updateBuilder.updateColumnValue("weightInLbs", profileMedical.getWeightInLbs());
            updateBuilder.updateColumnValue("weightUnit", profileMedical.getWeightUnit());
            updateBuilder.updateColumnValue("waistInCms", profileMedical.getWaistInCms());
            updateBuilder.updateColumnValue("waistInInches", profileMedical.getWaistInInches());
            updateBuilder.updateColumnValue("waistUnit", profileMedical.getWaistUnit());
            updateBuilder.updateColumnValue("levelOfActivity", profileMedical.getLevelOfActivity());
            updateBuilder.updateColumnValue("isBloodPressure", profileMedical.isBloodPressure());
            updateBuilder.updateColumnValue("systolicBP", profileMedical.getSystolicBP());
            updateBuilder.updateColumnValue("diastolic", profileMedical.getDiastolic());
            updateBuilder.updateColumnValue("isDiabeties", profileMedical.isDiabeties());
            updateBuilder.updateColumnValue("fasting", profileMedical.getFasting());
            updateBuilder.updateColumnValue("nonfasting", profileMedical.getNonfasting());
            updateBuilder.updateColumnValue("isThyroid", profileMedical.isThyroid());
            updateBuilder.updateColumnValue("T3", profileMedical.getT3());
            updateBuilder.updateColumnValue("t4", profileMedical.getT4());
            updateBuilder.updateColumnValue("tsh", profileMedical.getTsh());
            updateBuilder.updateColumnValue("isCholestrol", profileMedical.isCholestrol());
            updateBuilder.updateColumnValue("cholestrol", profileMedical.getCholestrol());
            updateBuilder.updateColumnValue("triglyceride", profileMedical.getTriglyceride());
            updateBuilder.updateColumnValue("cholestrolHdl", profileMedical.getCholestrolHdl());
            updateBuilder.updateColumnValue("cholestrolLdl", profileMedical.getCholestrolLdl());
            updateBuilder.updateColumnValue("isAllergy", profileMedical.isAllergy());
            updateBuilder.updateColumnValue("isSugar", profileMedical.isSugar());
            updateBuilder.updateColumnValue("threeAM", profileMedical.getThreeAM());
            updateBuilder.updateColumnValue("bsf", profileMedical.getBsf());
            updateBuilder.updateColumnValue("pp", profileMedical.getPp());
            updateBuilder.updateColumnValue("bl", profileMedical.getBl());
            updateBuilder.updateColumnValue("al", profileMedical.getAl());
            updateBuilder.updateColumnValue("bd", profileMedical.getBd());
            updateBuilder.updateColumnValue("ad", profileMedical.getAd());
            updateBuilder.updateColumnValue("isLipid", profileMedical.isLipid());
            updateBuilder.updateColumnValue("lipidHdl", profileMedical.getLipidHdl());
            updateBuilder.updateColumnValue("lipidLdl", profileMedical.getLipidLdl());
            updateBuilder.updateColumnValue("occupation", profileMedical.getOccupation());
            updateBuilder.updateColumnValue("isEyesightWeak", profileMedical.isEyesightWeak());
            updateBuilder.updateColumnValue("rightEye", profileMedical.getRightEye());
            updateBuilder.updateColumnValue("leftEye", profileMedical.getLeftEye());
            updateBuilder.updateColumnValue("isSmoking", profileMedical.isSmoking());
            updateBuilder.updateColumnValue("isDrinking", profileMedical.isDrinking());
            updateBuilder.updateColumnValue("hasAsthama", profileMedical.hasAsthama());
            updateBuilder.updateColumnValue("eatsTobacco", profileMedical.eatsTobacco());
            updateBuilder.updateColumnValue("timestamp", profileMedical.getTimestamp());
            updateBuilder.updateColumnValue("bloodGroup", profileMedical.getBloodGroup());
            updateBuilder.where().eq("id", history.getId());
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a history row built from the medical reading. Its timestamp comes from the reading,
     * so the next same-day check compares against that time.
     */
    private void createNewProfileHistory(ProfileMedical profileMedical){
        try {
            ProfileHistory history = new ProfileHistory();
            history.setCrnID(profileMedical.getCrnID());
            history.setHeightUnit(profileMedical.getHeightUnit());
            history.setHeightInCms(profileMedical.getHeightInCms());
            history.setHeightInFtIn(profileMedical.getHeightInFtIn());
            history.setWeightInKgs(profileMedical.getWeightInKgs());
            history.setWeightInLbs(profileMedical.getWeightInLbs());
            history.setWeightUnit(profileMedical.getWeightUnit());
            history.setWaistInInChes(profileMedical.getWaistInInches());
            history.setWaistInCms(profileMedical.getWaistInCms());
            history.setWaistUnit(profileMedical.getWaistUnit());
            history.setLevelOfActivity(profileMedical.getLevelOfActivity());
            history.setBloodPressure(profileMedical.isBloodPressure());
            history.setSystolicBP(profileMedical.getSystolicBP());
            history.setDiastolic(profileMedical.getDiastolic());
            history.setDiabeties(profileMedical.isDiabeties());
            history.setFasting(profileMedical.getFasting());
            history.setNonfasting(profileMedical.getNonfasting());
            history.setThyroid(profileMedical.isThyroid());
            history.setT3(profileMedical.getT3());
            history.setT4(profileMedical.getT4());
            history.setTsh(profileMedical.getTsh());
            history.setCholestrol(profileMedical.isCholestrol());
            history.setCholestrol(profileMedical.getCholestrol());
            history.setTriglyceride(profileMedical.getTriglyceride());
            history.setCholestrolHdl(profileMedical.getCholestrolHdl());
            history.setCholestrolLdl(profileMedical.getCholestrolLdl());
            history.setAllergy(profileMedical.isAllergy());
            history.setSugar(profileMedical.isSugar());
            history.setThreeAM(profileMedical.getThreeAM());
            history.setBsf(profileMedical.getBsf());
            history.setPp(profileMedical.getPp());
            history.setBl(profileMedical.getBl());
            history.setAl(profileMedical.getAl());
            history.setBd(profileMedical.getBd());
            history.setAd(profileMedical.getAd());
            history.setLipid(profileMedical.isLipid());
            history.setLipidHdl(profileMedical.getLipidHdl());
            history.setLipidLdl(profileMedical.getLipidLdl());
            history.setEyesightWeak(profileMedical.isEyesightWeak());
            history.setRightEye(profileMedical.getRightEye());
            history.setLeftEye(profileMedical.getLeftEye());
            history.setSmoking(profileMedical.isSmoking());
            history.setDrinking(profileMedical.isDrinking());
            history.setTimestamp(profileMedical.getTimestamp());
            // create always inserts, so each new day's first reading adds one history row.
            getDaoProfileHistory().create(history);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region QUESTIONNAIRE OPERATIONS
    public Questionnaire GetQuestionnaire(String questionId) {
        Questionnaire questionnaire = null;
        try {
            // questionId is given as text; the first matching row or null is returned.
            questionnaire = getDaoQuestionnaire().queryBuilder().where().eq("questionId", questionId).queryForFirst();
        } catch (Exception ignored) {
        }
        return questionnaire;
    }

    public List<Questionnaire> GetQuestionnaires(String questionId) {
        List<Questionnaire> questionnaires = null;
        try {
            // All rows of one question. Unlike most list getters, failure returns null.
            questionnaires = getDaoQuestionnaire().queryBuilder().where().eq("questionId", questionId).query();
        } catch (Exception ignored) {
        }
        return questionnaires;
    }

    public Questionnaire getQuestionnaire(int questionId) {
        Questionnaire health = null;
        try {
            // Same lookup as GetQuestionnaire with an int questionId.
            health  = getDaoQuestionnaire().queryBuilder().where().eq("questionId", questionId).queryForFirst();
        } catch (Exception ignored) {
        }
        return health;
    }

    public Questionnaire getQuestionnaire(int questionId, String optionId) {
        Questionnaire health = null;
        try {
            QueryBuilder<Questionnaire, Integer> healthQueryBuilder = getDaoQuestionnaire().queryBuilder();
            // like treats % and _ in optionId as SQL wildcards. With neither in it, this is an
            // exact match.
            healthQueryBuilder.where().eq("questionId", questionId).and().like("optionId", optionId);
            health  = healthQueryBuilder.queryForFirst();
        } catch (Exception ignored) {
        }
        return health;
    }

    public List<Questionnaire> getAllQuestionnaire() {
        List<Questionnaire> all = new ArrayList<>();
        try {
            // Every stored answer row.
            all = getDaoQuestionnaire().queryForAll();
        } catch (Exception e) {
        }
        return all;
    }

    public List<Questionnaire> getAllQuestionnaireToSync() {
        List<Questionnaire> all = new ArrayList<>();
        try {
            // Leaves out question 122 and any row whose questionId or optionId is 0.
            all = getDaoQuestionnaire().queryBuilder().where().ne("questionId", 122)
            .and().ne("questionId", 0).and().ne("optionId", 0).query();
        } catch (Exception e) {
        }
        return all;
    }

    public QuestionnaireOptions getQuestionnaireOptions(String questionId, String optionId) {
        QuestionnaireOptions all = null;
        try {
            // One option row by question and option id, or null.
            all = getDaoQuestionnaireOptions().queryBuilder().where().eq("questionId", questionId).and().eq("optionId", optionId).queryForFirst();
        } catch (Exception e) {
        }
        return all;
    }
    //endregion

    //region ALL ACTIVITIES
    public List<ActivityDetails> getAllActivities() {
        List<ActivityDetails> activities = new ArrayList<>();
        try {
            // Cardio jump-start rows come first in the list, then strength ones. Fields the other
            // kind has are set to null.
            List<Cardio> cardioActivities = getDaoCardio().queryBuilder().where().eq("isJumpStart", true).query();
            for (Cardio cardioActivity : cardioActivities) {
                ActivityDetails activity = new ActivityDetails();
                activity.setId(cardioActivity.getId());
                activity.setActivity(cardioActivity.getActivity());
                activity.setCalorie(null);
                activity.setDescription(null);
                activity.setDuration(null);
                activity.setEcid(cardioActivity.getEcid());
                activity.setEstId(null);
                activity.setExerciseName(cardioActivity.getExerciseName());
                activity.setJumpStart(cardioActivity.isJumpStart());
                activity.setKcal(cardioActivity.getKcal());
                activity.setRepetitions(null);
                activity.setSets(null);
                activity.setTime(cardioActivity.getTime());
                activity.setWeight(cardioActivity.getWeight());
                // Only cardio entries are marked as cardio, so the flag tells the two kinds apart
                // in the merged list.
                activity.setCardio(true);
                activities.add(activity);
            }

            // Strength jump-start rows, mapped with their own fields. Cardio-only fields such as
            // ecid and kcal are null.
            List<Strength> strengthActivities = getDaoStrength().queryBuilder().where().eq("isJumpStart", true).query();
            for (Strength strengthActivity : strengthActivities) {
                ActivityDetails activity = new ActivityDetails();
                activity.setId(strengthActivity.getId());
                activity.setActivity(strengthActivity.getActivity());
                activity.setCalorie(strengthActivity.getCalorie());
                activity.setDescription(strengthActivity.getDescription());
                activity.setDuration(strengthActivity.getDuration());
                activity.setEcid(null);
                activity.setEstId(strengthActivity.getEstId());
                activity.setExerciseName(strengthActivity.getExerciseName());
                activity.setJumpStart(strengthActivity.isJumpStart());
                activity.setKcal(null);
                activity.setRepetitions(strengthActivity.getRepetitions());
                activity.setSets(strengthActivity.getSets());
                activity.setTime(null);
                activity.setWeight(strengthActivity.getWeight());
                activities.add(activity);
            }
        } catch (SQLException e) {
        }
        return activities;
    }

    public List<ActivityDetails> getAllRecentActivities() {
        List<ActivityDetails> activities = new ArrayList<>();
        List<Cardio> cardios = new ArrayList<>();
        try {
            // Jump-start cardio rows that appear as exerciseId in an activity of exerciseType 0.
            // They are ordered by that activity's id, newest first, capped at three.
            List<String[]> cardioResults = getDaoCardio().queryRaw("select id, ecid, exerciseName, activity, " +
                    "kcal, time, weight from cardio c where isJumpStart = 1 and " +
                    "ecid = (select exerciseId from activity where exerciseType = 0 and exerciseId = c.ecid) " +
                    "order by (select id from activity where exerciseType = 0 and exerciseId = c.ecid) " +
                    "desc limit 3").getResults();
            // Indexes follow the select list: 0 id, 1 ecid, 2 exerciseName, 3 activity, 4 kcal, 5
            // time, 6 weight.
            for (String[] cardioResult : cardioResults) {
                Cardio cardio = new Cardio();
                cardio.setId(Long.valueOf(cardioResult[0]));
                cardio.setEcid(cardioResult[1]);
                cardio.setExerciseName(cardioResult[2]);
                cardio.setActivity(cardioResult[3]);
                cardio.setKcal(cardioResult[4]);
                cardio.setTime(cardioResult[5]);
                cardio.setWeight(cardioResult[6]);
                cardios.add(cardio);
            }
            for (Cardio cardioActivity : cardios) {
                ActivityDetails activity = new ActivityDetails();
                activity.setId(cardioActivity.getId());
                activity.setActivity(cardioActivity.getActivity());
                activity.setCalorie(null);
                activity.setDescription(null);
                activity.setDuration(null);
                activity.setEcid(cardioActivity.getEcid());
                activity.setEstId(null);
                activity.setExerciseName(cardioActivity.getExerciseName());
                activity.setJumpStart(cardioActivity.isJumpStart());
                activity.setKcal(cardioActivity.getKcal());
                activity.setRepetitions(null);
                activity.setSets(null);
                activity.setTime(cardioActivity.getTime());
                activity.setWeight(cardioActivity.getWeight());
                activity.setCardio(true);
                activities.add(activity);
            }

            // Same shape for strength: jump-start rows whose estId appears in an activity, newest
            // first, up to three. The cap applies to each kind, so at most six entries come back.
            List<String[]> strengthResults = getDaoStrength().queryRaw("select activity, calorie, description, " +
                    "duration, estId, id, isJumpStart, repetitions, sets, weight, exerciseName from strength s where isJumpStart = 1 and " +
                    "estid = (select exerciseId from activity where exerciseType = 0 and exerciseId = s.estid) " +
                    "order by (select id from activity where exerciseType = 0 and exerciseId = s.estid) " +
                    "desc limit 3").getResults();
            List<Strength> strengths = new ArrayList<>();
            for (String[] strengthResult : strengthResults) {
                Strength strength = new Strength();
                strength.setActivity(strengthResult[0]);
                strength.setCalorie(strengthResult[1]);
                strength.setDescription(strengthResult[2]);
                strength.setDuration(strengthResult[3]);
                strength.setEstId(strengthResult[4]);
                strength.setId(Long.valueOf(strengthResult[5]));
                // Index 6 holds isJumpStart but is not read. Every row returned has it set to 1 by
                // the where clause, so true is set directly.
                strength.setJumpStart(true);
                strength.setRepetitions(strengthResult[7]);
                strength.setSets(strengthResult[8]);
                strength.setWeight(strengthResult[9]);
                strength.setExerciseName(strengthResult[10]);
                strengths.add(strength);
            }
            for (Strength strengthActivity : strengths) {
                ActivityDetails activity = new ActivityDetails();
                activity.setId(strengthActivity.getId());
                activity.setActivity(strengthActivity.getActivity());
                activity.setCalorie(strengthActivity.getCalorie());
                activity.setDescription(strengthActivity.getDescription());
                activity.setDuration(strengthActivity.getDuration());
                activity.setEcid(null);
                activity.setEstId(strengthActivity.getEstId());
                activity.setExerciseName(strengthActivity.getExerciseName());
                activity.setJumpStart(strengthActivity.isJumpStart());
                activity.setKcal(null);
                activity.setRepetitions(strengthActivity.getRepetitions());
                activity.setSets(strengthActivity.getSets());
                activity.setTime(null);
                activity.setWeight(strengthActivity.getWeight());
                activities.add(activity);
            }
        } catch (SQLException e) {
        }
        return activities;
    }
    //endregion

    public void clearUser() {
        try {
            // Empties the profile table. The crnId cached in this helper is kept, and
            // upsertProfile only replaces it while it is 0.
            TableUtils.clearTable(getConnectionSource(), Profile.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearPrevSyncData() {
        try {
            // Empties the three catalogue tables strength, cardio and food in turn. A failure
            // stops the rest, and the tables already cleared stay empty.
            TableUtils.clearTable(getConnectionSource(), Strength.class);
            TableUtils.clearTable(getConnectionSource(), Cardio.class);
            TableUtils.clearTable(getConnectionSource(), Food.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the profile table holds at least one row; false also when counting fails.
     */
    public boolean isProfilePresent(){
        Long count;
        boolean profilePresent = false;
        try {
            count = getDaoProfile().countOf();
            if (count > 0)
                profilePresent = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return profilePresent;
    }

    /**
     * The first stored profile. An empty table makes get(0) throw, which is caught, so callers
     * always receive a Profile, possibly a blank new one.
     */
    public Profile getUserProfile(){
        Profile profile = new Profile();
        try {
            List<Profile> profiles = getDaoProfile().queryForAll();
            profile = profiles.get(0);
        } catch (Exception e) {
        }
        return profile;
    }

    /**
     * crnId is only taken from the first profile stored while it is 0; later profiles do not
     * change it.
     */
    public void upsertProfile(Profile profile) {
        try {
            if(this.crnId == 0)
                this.crnId = profile.getCrnID();
            getDaoProfile().createOrUpdate(profile);
        } catch (Exception e) {
        }
    }

    public void upsertMealSchedule(MealSchedule mealSchedule) {
        try {
            // Writes a meal slot by its id. Changing a slot means passing the row read through
            // getMealSchedule, not a new object.
            getDaoMealSchedule().createOrUpdate(mealSchedule);
        } catch (Exception e) {
        }
    }

    public MealSchedule getMealSchedule(DayPart dayPart, TimePart timePart) {
        MealSchedule mealSchedule = null;
        try {
            // Matches both enums by ordinal, as the seed rows were stored.
            mealSchedule = getDaoMealSchedule().queryBuilder().where().eq("dayPart", dayPart.ordinal()).and().eq("timePart", timePart.ordinal()).queryForFirst();
        } catch (Exception e) {
        }
        return mealSchedule;
    }

    /**
     * Returns the prescription's id after createOrUpdate, where ORMLite puts a generated id on
     * create.
     */
    public int upsertPrescription(PrescriptionDetails prescriptionDetails){
        try {
            getDaoPrescription().createOrUpdate(prescriptionDetails);
        } catch (Exception e) {
        }
        return prescriptionDetails.getId();
    }

    public int updatePrescription(PrescriptionDetails prescriptionDetails){
        try {
            UpdateBuilder<PrescriptionDetails, Integer> updateBuilder = getDaoPrescription().updateBuilder();
            updateBuilder.where().eq("serverId", prescriptionDetails.getServerId());
            updateBuilder.update();
        } catch (Exception e) {
        }
        return prescriptionDetails.getId();
    }

    /**
     * Deletes by serverId and returns how many rows went; 0 when none matched or the delete
     * failed.
     */
    public int deletePrescription(int prescriptionId) {
        int delete = 0;
        try {
            DeleteBuilder<PrescriptionDetails, Integer> deleteBuilder = getDaoPrescription().deleteBuilder();
            deleteBuilder.where().eq("serverId", prescriptionId);
            delete = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return delete;
    }

    /**
     * Every prescription, newest first.
     */
    public List<PrescriptionDetails> getAllPrescriptions() {
        List<PrescriptionDetails> prescriptions = new ArrayList<>();
        try {
            prescriptions = getDaoPrescription().queryBuilder().orderBy("timestamp", false).query();
        } catch (Exception e) {
        }
        return prescriptions;
    }

    /**
     * Only prescriptions flagged active, newest first.
     */
    public List<PrescriptionDetails> getAllActivePrescriptions() {
        List<PrescriptionDetails> prescriptions = new ArrayList<>();
        try {
            prescriptions = getDaoPrescription().queryBuilder().orderBy("timestamp", false).where().eq("active", true).query();
        } catch (Exception e) {
        }
        return prescriptions;
    }


    /**
     * Writes one reminder, inserting or replacing by id; errors are dropped.
     */
    public void upsertPillReminder(Reminders pillReminder) {
        try {
            getDaoPillReminder().createOrUpdate(pillReminder);
        } catch (Exception ignored){ }
    }

    /**
     * The name of the prescription with this serverId, or an empty string when none matches.
     * remark is selected but only index 0 is read.
     */
    private String getPrescriptionNameById(long prescriptionId) {
        String exist = "";
        try {
            String[] result = getDaoPrescription().queryBuilder().selectRaw("name", "remark").where().eq("serverId", prescriptionId).queryRawFirst();
            exist = result[0];
        } catch (Exception ignored){ }
        return exist;
    }

    /**
     * Reminders whose prescription, found by serverId, exists and is active. Each keeps the
     * prescription's name as its title. This is one lookup per reminder.
     */
    public List<Reminders> getAllActivePillReminders() {
        List<Reminders> reminders = new ArrayList<>();
        List<Reminders> activeReminders = new ArrayList<>();
        try {
            reminders = getDaoPillReminder().queryForAll();
            for (Reminders item : reminders) {
                PrescriptionDetails prescription = getPrescriptionById(item.getPrescriptionID());
                if(prescription != null && prescription.isActive()) {
                    item.setReminderTitle(prescription.getName());
                    activeReminders.add(item);
                }
            }
        } catch (Exception e) {
        }
        return activeReminders;
    }

    /**
     * Every reminder, titled with its prescription's name or an empty string when the prescription
     * is gone.
     */
    public List<Reminders> getAllPillReminders() {
        List<Reminders> reminders = new ArrayList<>();
        try {
            reminders = getDaoPillReminder().queryForAll();
            for (Reminders item : reminders) {
                item.setReminderTitle(getPrescriptionNameById(item.getPrescriptionID()));
            }
        } catch (Exception e) {
        }
        return reminders;
    }

    /**
     * Looks up by serverId, which is the value reminders keep in prescriptionID.
     */
    public PrescriptionDetails getPrescriptionById(long prescriptionId) {
        PrescriptionDetails details = null;
        try {
            details = getDaoPrescription().queryBuilder().where().eq("serverId", prescriptionId).queryForFirst();
        } catch (Exception ignored){ }
        return details;
    }

    /**
     * Reminders due on one calendar day: hasNextReminder must be true and nextReminderOn must fall
     * on that day.
     */
    public List<Reminders> getPillRemindersByDate(Date selectedDate) {
        List<Reminders> reminders = new ArrayList<>();
        try {
            reminders = getDaoPillReminder().queryBuilder().where().eq("hasNextReminder", true).and().raw("strftime('%d-%m-%Y',nextReminderOn) = '"
                    + simpleDateFormat.format(selectedDate) + "'").query();
            for (Reminders item : reminders) {
                item.setReminderTitle(getPrescriptionNameById(item.getPrescriptionID()));
            }
        } catch (Exception ignored){ }
        return reminders;
    }

    /**
     * The first reminder of a prescription, titled; null when it has none.
     */
    public Reminders getFirstReminderByPrescriptionId(int prescriptionId) {
        Reminders reminder = null;
        try {
            reminder = getDaoPillReminder().queryBuilder().where().eq("prescriptionID", prescriptionId).queryForFirst();
            if (reminder != null)
                reminder.setReminderTitle(getPrescriptionNameById(reminder.getPrescriptionID()));
        } catch (Exception ignored){ }
        return reminder;
    }

    /**
     * All reminders of a prescription. Failure returns null rather than an empty list.
     */
    public List<Reminders> getPillRemindersByPrescriptionId(int prescriptionId) {
        List<Reminders> reminders = null;
        try {
            reminders = getDaoPillReminder().queryBuilder().where().eq("prescriptionID", prescriptionId).query();
            for (Reminders item : reminders) {
                item.setReminderTitle(getPrescriptionNameById(item.getPrescriptionID()));
            }
        } catch (Exception ignored){ }
        return reminders;
    }

    /**
     * Removes every reminder of one prescription.
     */
    public void deleteAllPillReminders(int prescriptionId) {
        DeleteBuilder<Reminders, Integer> deleteBuilder = null;
        try {
            deleteBuilder = getDaoPillReminder().deleteBuilder();
            deleteBuilder.where().eq("prescriptionID", prescriptionId);
            deleteBuilder.delete();
        } catch (Exception e) { }
    }

    public void upsertWater(Water water) {
        try {
            // Inserts or replaces one water entry by id.
            getDaoWater().createOrUpdate(water);
        } catch (Exception e) {
        }
    }

    /**
     * Stores downloaded water entries as synced and stamped with this helper's crnId, all in one
     * transaction.
     */
    public void upsertWaterList(final List<Water> waters) {
        try {
            // The transaction is opened on the step-hourly DAO's connection source. All DAOs here
            // come from this helper's single connection source, so the water writes fall inside
            // it.
            TransactionManager.callInTransaction(getDaoStepHourly().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (Water water : waters) {
                                water.setSynced(true);
                                water.setCrnId(crnId);
                                getDaoWater().createOrUpdate(water);
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Replaces all unsynced water rows with the given list, written with the given flag and crnId.
     */
    public void updateWaterWithSyncStatus(final List<Water> waters, final boolean isSynced) {
        try {
            TransactionManager.callInTransaction(getDaoWater().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // deleteUnsyncedWater swallows its own errors, so the writes below
                            // still run if it fails.
                            deleteUnsyncedWater();
                            for (Water water : waters) {
                                water.setSynced(isSynced);
                                water.setCrnId(crnId);
                                getDaoWater().createOrUpdate(water);
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Removes every water row not yet synced.
     */
    private void deleteUnsyncedWater() {
        try {
            DeleteBuilder<Water, Integer> deleteBuilder = getDaoWater().deleteBuilder();
            deleteBuilder.where().eq("isSynced", false);
            deleteBuilder.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Removes only the newest water entry of that day. Earlier entries that day stay, so each call
     * takes one away.
     */
    public void deleteWater(Date timestamp) {
        try {
            Water _water = getDaoWater().queryBuilder().orderBy("timestamp", false).where()
                    .raw("strftime('%d-%m-%Y',timestamp) = '"
                            + simpleDateFormat.format(timestamp) + "'").queryForFirst();
            if(_water != null)
                getDaoWater().delete(_water);
        } catch (Exception e) {
        }
    }

    /**
     * Counts water rows on one day, one row per entry; 0 when none.
     */
    public int getAllWaterCount(Date timestamp) {
        int total = 0;
        try {
            String[] query = getDaoWater().queryBuilder().selectRaw("COUNT(id)").orderBy("timestamp", false).where()
                    .raw("strftime('%d-%m-%Y',timestamp) = '"
                            + simpleDateFormat.format(timestamp) + "'").queryRawFirst();
            if(query.length > 0 && query[0] != null)
                total = Integer.valueOf(query[0]);
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * The quantity field of the first water row on that day, or 0 when there is none.
     */
    public int getWaterCountByDate(Date timestamp) {
        int result = 0;
        Water water = null;
        try {
            water = getDaoWater().queryBuilder().where().raw("strftime('%d-%m-%Y',timestamp) = '"
              + simpleDateFormat.format(timestamp) + "'").queryForFirst();
        } catch (Exception e) {
        }
        return water != null ? water.getQuantity() : result;
    }

    /**
     * The first water row on that day, or null.
     */
    public Water getWaterByDate(Date timestamp) {
        Water water = null;
        try {
            water = getDaoWater().queryBuilder().where().raw("strftime('%d-%m-%Y',timestamp) = '" 
            + simpleDateFormat.format(timestamp) + "'").queryForFirst();
        } catch (Exception e) {
        }
        return water;
    }
    
    /**
     * Sets quantity and marks unsynced on every water row of that day. No row that day means
     * nothing changes.
     */
    public void updateWaterByDate(Date toDate, Water water) {
        try {
            UpdateBuilder<Water, Integer> updateBuilder = getDaoWater().updateBuilder();
            updateBuilder.updateColumnValue("quantity", water.getQuantity());
            updateBuilder.updateColumnValue("isSynced", false);
            updateBuilder.where().raw("strftime('%d-%m-%Y',timestamp) = '" + simpleDateFormat.format(toDate) + "'");
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Water> getAllUnsyncedWaterData() {
        List<Water> all = new ArrayList<>();
        try {
            // Every water row not yet synced, across all days.
            all = getDaoWater().queryBuilder().where().eq("isSynced", false).query();
        } catch (Exception e) {
        }
        return all;
    }

    public NotificationSetting getNotificationSetting(NotificationType notificationType) {
        NotificationSetting notification = null;
        try {
            // Matched by enum ordinal; the seeded PILL_REMINDER setting is found this way.
            notification = getDaoNotificationSetting().queryBuilder().where().eq("notificationType", notificationType.ordinal()).
                    queryForFirst();
        } catch (Exception ignored){ }
        return notification;
    }

    public void updateNotificationSetting(NotificationType notificationType, boolean allowed) {
        try {
            UpdateBuilder<NotificationSetting, Integer> updateBuilder = getDaoNotificationSetting().updateBuilder();
            // Changes the allowed flag of the setting for this type; no matching row changes
            // nothing.
            updateBuilder.updateColumnValue("allowed", allowed);
            updateBuilder.where().eq("notificationType", notificationType.ordinal());
            updateBuilder.update();
        } catch (Exception ignored){
        }
    }

    public void upsertBlog(Blog blog) {
        try {
            // Inserts or replaces the blog by id.
            getDaoBlog().createOrUpdate(blog);
        } catch (Exception ignored) {
        }
    }

    public Blog getCachedBlog() {
        Blog blog = null;
        try {
            // The first blog row with no ordering, or null when the table is empty.
            blog = getDaoBlog().queryBuilder().queryForFirst();
        } catch (Exception ignored) {
        }
        return blog;
    }

    public void clearCardio() {
        try {
            // Empties the cardio catalogue only.
            TableUtils.clearTable(getConnectionSource(), Cardio.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearStrength() {
        try {
            // Empties the strength catalogue only.
            TableUtils.clearTable(getConnectionSource(), Strength.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public void clearFoodUnit() {
        try {
            // Empties the food unit catalogue only.
            TableUtils.clearTable(getConnectionSource(), FoodUnit.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hour 0 to 23 and the number of water rows in it, as getHourlyWaterCount fills them.
     */
    public static class HourWater {
        public int Hour;
        public int Water;
        public HourWater() {}
        public HourWater(int Hour, int Water) {
            this.Hour = Hour;
            this.Water = Water;
        }
    }

    /**
     * Date is midnight of the day parsed from the day label; Water is the row count for that day.
     */
    public static class DayWater {
        public Date Date;
        public int Water;
        public DayWater() {}
        public DayWater(Date Date, int Water) {
            this.Date = Date;
            this.Water = Water;
        }
    }

    /**
     * Week is the %W number from SQLite; FromDate and ToDate are set through setFromDate when
     * dateMap has that week.
     */
    public static class WeekWater {
        public int Week;
        public Date FromDate;
        public Date ToDate;
        public int Water;
        public WeekWater() {}
        public WeekWater(int Week, Date FromDate, Date ToDate, int Water) {
            this.Week = Week;
            this.FromDate = FromDate;
            this.ToDate = ToDate;
            this.Water = Water;
        }
        /**
         * ToDate is six days after FromDate at the same time of day, so a week starting Monday at
         * 00:00 ends Sunday at 00:00.
         */
        public void setFromDate(Date date){
            this.FromDate = date;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 6);
            this.ToDate = calendar.getTime();
        }
    }

    /**
     * Month is 1 to 12, and Date is the dateMap entry for that month when there is one.
     */
    public static class MonthWater {
        public int Month;
        public Date Date;
        public int Water;
        public MonthWater() {}
        public MonthWater(Date Date, int Water) {
            this.Date = Date;
            this.Water = Water;
        }
    }

    /**
     * getHourlySleepCount fills only Hour and Minutes. Hour can be negative, where -1 means 23:00
     * of the previous day.
     */
    public static class HourSleep {
        public Date Date;
        public int Hour;
        public int Minutes;
        public HourSleep() {}
        public HourSleep(Date Date, int Hour, int Minutes) {
            this.Date = Date;
            this.Hour = Hour;
            this.Minutes = Minutes;
        }
    }

    /**
     * minutes holds hours as getDailySleepCount fills it, e.g. 7.5; the health services hand it on
     * in minutes.
     */
    public static class DaySleep {
        public Date Date;
        public double minutes;
        public DaySleep() {}
        public DaySleep(Date Date, int minutes) {
            this.Date = Date;
            this.minutes = minutes;
        }
    }

    /**
     * getWeeklySleepCount fills minutes with hours, as for DaySleep.
     */
    public static class WeekSleep {
        public int Week;
        public Date FromDate;
        public Date ToDate;
        public double minutes;
        public WeekSleep() {}
        public WeekSleep(int Week, Date FromDate, Date ToDate, int minutes) {
            this.Week = Week;
            this.FromDate = FromDate;
            this.ToDate = ToDate;
            this.minutes = minutes;
        }
        /**
         * Same six-day rule as WeekWater.setFromDate.
         */
        public void setFromDate(Date date){
            this.FromDate = date;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 6);
            this.ToDate = calendar.getTime();
        }
    }

    /**
     * getMonthlySleepCount fills minutes with hours as well.
     */
    public static class MonthSleep {
        public int Month;
        public Date Date;
        public double minutes;
        public MonthSleep() {}
        public MonthSleep(Date Date, int minutes) {
            this.Date = Date;
            this.minutes = minutes;
        }
    }

    /**
     * weight is the per-day kilogram sum from getDailyWeight.
     */
    public static class DayWeight {
        public Date Date;
        public double weight;
        public DayWeight() {}
        public DayWeight(Date Date, double weight) {
            this.Date = Date;
            this.weight = weight;
        }
    }

    /**
     * weight is the kilogram sum for one %W week.
     */
    public static class WeekWeight {
        public int Week;
        public Date FromDate;
        public Date ToDate;
        public double weight;
        public WeekWeight() {}
        public WeekWeight(int Week, Date FromDate, Date ToDate, double weight) {
            this.Week = Week;
            this.FromDate = FromDate;
            this.ToDate = ToDate;
            this.weight = weight;
        }
        /**
         * ToDate is FromDate plus six days.
         */
        public void setFromDate(Date date){
            this.FromDate = date;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 6);
            this.ToDate = calendar.getTime();
        }
    }

    /**
     * Month 1 to 12 and its kilogram sum.
     */
    public static class MonthWeight {
        public int Month;
        public Date Date;
        public double weight;
        public MonthWeight() {}
        public MonthWeight(Date Date, double weight) {
            this.Date = Date;
            this.weight = weight;
        }
    }

    /**
     * Distance summed over one day's activities.
     */
    public static class DayDistance {
        public Date Date;
        public double distance;
        public DayDistance() {}
        public DayDistance(Date Date, double distance) {
            this.Date = Date;
            this.distance = distance;
        }
    }

    public static class WeekDistance {
        public int Week;
        public Date FromDate;
        public Date ToDate;
        public double distance;
        public WeekDistance() {}
        public WeekDistance(int Week, Date FromDate, Date ToDate, double distance) {
            this.Week = Week;
            this.FromDate = FromDate;
            this.ToDate = ToDate;
            this.distance = distance;
        }
        /**
         * ToDate is FromDate plus six days.
         */
        public void setFromDate(Date date){
            this.FromDate = date;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 6);
            this.ToDate = calendar.getTime();
        }
    }

    public static class MonthDistance {
        public int Month;
        public Date Date;
        public double distance;
        public MonthDistance() {}
        public MonthDistance(Date Date, double distance) {
            this.Date = Date;
            this.distance = distance;
        }
    }

    /**
     * Non-static inner class like HourDistance; the hourly calorie reports fill hour and calories.
     */
    public class HourCalorie {
        public long calories;
        public int hour;
    }

    /**
     * One day's calorie sum, eaten or burned depending on the report that built it.
     */
    public static class DayCalories {
        public Date Date;
        public long calories;
        public DayCalories() {}
        public DayCalories(Date Date, long calories) {
            this.Date = Date;
            this.calories = calories;
        }
    }

    public static class WeekCalories {
        public int Week;
        public Date FromDate;
        public Date ToDate;
        public long calories;
        public WeekCalories() {}
        public WeekCalories(int Week, Date FromDate, Date ToDate, long calories) {
            this.Week = Week;
            this.FromDate = FromDate;
            this.ToDate = ToDate;
            this.calories = calories;
        }
        /**
         * ToDate is FromDate plus six days.
         */
        public void setFromDate(Date date){
            this.FromDate = date;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 6);
            this.ToDate = calendar.getTime();
        }
    }

    public static class MonthCalories {
        public int Month;
        public Date Date;
        public long calories;
        public MonthCalories() {}
        public MonthCalories(Date Date, long calories) {
            this.Date = Date;
            this.calories = calories;
        }
    }

    /**
     * Hour 0 to 23 and the step total for it.
     */
    public static class HourStep {
        public int Hour;
        public int Step;
        public HourStep() {}
        public HourStep(int Hour, int Step) {
            this.Hour = Hour;
            this.Step = Step;
        }
    }

    public static class DayStep {
        public Date Date;
        public int Step;
        public DayStep() {}
        public DayStep(Date Date, int Step) {
            this.Date = Date;
            this.Step = Step;
        }
    }

    public static class WeekStep {
        public int Week;
        public Date FromDate;
        public Date ToDate;
        public int Step;
        public WeekStep() {}
        public WeekStep(int Week, Date FromDate, Date ToDate, int Step) {
            this.Week = Week;
            this.FromDate = FromDate;
            this.ToDate = ToDate;
            this.Step = Step;
        }
        /**
         * ToDate is FromDate plus six days.
         */
        public void setFromDate(Date date){
            this.FromDate = date;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 6);
            this.ToDate = calendar.getTime();
        }
    }

    public static class MonthStep {
        public int Month;
        public Date Date;
        public int Step;
        public MonthStep() {}
        /**
         * Leaves Step at its default 0.
         */
        public MonthStep(Date Date) {
            this.Date = Date;
        }
        public MonthStep(Date Date, int Step) {
            this.Date = Date;
            this.Step = Step;
        }
    }

    /**
     * Counts water rows per clock hour of one day; hours without rows are absent.
     */
    public List<HourWater> getHourlyWaterCount(Date toDate) {
        List<HourWater> result = new ArrayList<>();
        try {
            GenericRawResults<String[]> all = getDaoWater().queryBuilder().selectRaw("strftime('%H',timestamp), COUNT(id)")
            .groupByRaw("strftime('%H',timestamp)").where().raw("strftime('%d-%m-%Y',timestamp) = '"
                    + simpleDateFormat.format(toDate) + "'").queryRaw();
            for (String[] row : all) {
                HourWater water = new HourWater();
                water.Hour = Integer.valueOf(row[0]);
                water.Water = Integer.valueOf(row[1]);
                result.add(water);
            }
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Water rows counted per day over a whole-day range, labelled by day.
     */
    public List<DayWater> getDailyWaterCount(Date fromDate, Date toDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<DayWater> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%d-%m-%Y',timestamp), COUNT(id) FROM `water` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%Y-%m-%d',timestamp) ";
            List<String[]> all = getDaoWater().queryRaw(queryString).getResults();
            for (String[] row : all) {
                DayWater calorie = new DayWater();
                calorie.Date = simpleDateFormat.parse(row[0]);
                calorie.Water = Integer.valueOf(row[1]);
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Water rows counted per %W week, with week dates from dateMap.
     */
    public List<WeekWater> getWeeklyWaterCount(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);

        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.WEEK_OF_YEAR), calendar.getTime());
            calendar.add(Calendar.DATE, 7);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<WeekWater> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%W',timestamp), COUNT(id) FROM `water` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%W',timestamp) ";
            List<String[]> all = getDaoWater().queryRaw(queryString).getResults();
            for (String[] row : all) {
                WeekWater calorie = new WeekWater();
                calorie.Week = Integer.valueOf(row[0]);
                calorie.Water = Integer.valueOf(row[1]);
                if(dateMap.containsKey(calorie.Week))
                    calorie.setFromDate(dateMap.get(calorie.Week));
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Water rows counted per month number, with Date from the month dateMap.
     */
    public List<MonthWater> getMonthlyWaterCount(Date fromDate, Date toDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        Hashtable<Integer, Date> dateMap = new Hashtable<>();
        while(calendar.getTime().before(toDate)) {
            dateMap.put(calendar.get(Calendar.MONTH)+1, calendar.getTime());
            calendar.add(Calendar.MONTH, 1);
        }
        
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<MonthWater> result = new ArrayList<>();
        try {
            String queryString = "SELECT strftime('%m',timestamp), COUNT(id) FROM `water` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%m',timestamp) ";
            List<String[]> all = getDaoWater().queryRaw(queryString).getResults();
            for (String[] row : all) {
                MonthWater calorie = new MonthWater();
                calorie.Month = Integer.valueOf(row[0]);
                calorie.Water = Integer.valueOf(row[1]);
                if(dateMap.containsKey(calorie.Month))
                    calorie.Date = dateMap.get(calorie.Month);
                result.add(calorie);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public Cardio getOnlyCardioDataFromDb(long id) {
        Cardio cardio = null;
        try {
            // Matches ecid against a long and skips jump-start rows; null when none.
            cardio = getDaoCardio().queryBuilder().where().eq("ecid", id).and().eq("isJumpStart", false).queryForFirst();
        } catch (SQLException ignored) { }
        return cardio;
    }

    public Cardio getCardioDataFromDb(long id) {
        Cardio cardio = null;
        try {
            // Same ecid lookup with no jump-start filter, so it can return either kind of row.
            cardio = getDaoCardio().queryBuilder().where().eq("ecid", id).queryForFirst();
        } catch (SQLException ignored) { }
        return cardio;
    }

    public Strength getOnlyStrengthDataFromDb(long id) {
        Strength strength = null;
        try {
            // estId match restricted to rows not flagged jump-start.
            strength = getDaoStrength().queryBuilder().where().eq("estId", id).and().eq("isJumpStart", false).queryForFirst();
        } catch (SQLException ignored) { }
        return strength;
    }

    public Strength getStrengthDataFromDb(long id) {
        Strength strength = null;
        try {
            // estId match of either kind.
            strength = getDaoStrength().queryBuilder().where().eq("estId", id).queryForFirst();
        } catch (SQLException ignored) { }
        return strength;
    }

    public void upsertNotificationDetails(NotificationItem item) {
        try {
            // Each stored notification gets the current time as createdOn and starts unread,
            // whatever the caller set.
            item.setCreatedOn(Calendar.getInstance().getTime());
            item.setRead(false);
            getDaoNotificationItem().createOrUpdate(item);
        } catch (Exception ignored) {
        }
    }

    public List<NotificationItem> getAllNotifications() {
        List<NotificationItem> notifications = new ArrayList<>();
        try {
            // Every notification in table order.
            notifications = getDaoNotificationItem().queryBuilder().query();
        } catch (Exception ignored) { }
        return notifications;
    }

    public int getUnreadNotificationCount() {
        int total = 0;
        try {
            // Counts rows whose read column is 0; 0 when there are none.
            String[] query = getDaoNotificationItem().queryBuilder().selectRaw("COUNT(read)").where().raw("read = 0").queryRawFirst();
            if(query.length > 0 && query[0] != null)
                total = Integer.valueOf(query[0]);
        } catch (Exception ignored) { }
        return total;
    }

    public void resetNotificationUnreadCount() {
        try {
            UpdateBuilder<NotificationItem, Integer> updateBuilder = getDaoNotificationItem().updateBuilder();
            // Marks every unread notification read, which brings getUnreadNotificationCount to 0.
            updateBuilder.updateColumnValue("read", true);
            updateBuilder.where().eq("read", false);
            updateBuilder.update();
        } catch (Exception ignored) {
        }
    }

    /**
     * True as soon as any table other than questionnaire has a row with isSynced = 0 or, when that
     * column is absent, isSync = 0. Tables with neither column are not counted.
     */
    public boolean unsyncedRecordsPresent() {
        try {
            // sqlite_master lists every table in the file, including ones with neither sync
            // column.
            GenericRawResults<String[]> tables = getDaoProfile().queryRaw("SELECT name FROM sqlite_master WHERE type = 'table'");
            Cursor cursor = null;
            for (String[] table : tables) {
                if("questionnaire".equals(table[0]))
                    continue;
                // isSynced is checked first, so a table holding both columns is judged by
                // isSynced.
                if (isColumnExists(table[0], "isSynced"))
                    cursor = getReadableDatabase().rawQuery("select count(*) from " + table[0] + " where isSynced = 0", null);
                else if (isColumnExists(table[0], "isSync"))
                    cursor = getReadableDatabase().rawQuery("select count(*) from " + table[0] + " where isSync = 0", null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // The first table with any pending row ends the search, so the later tables
                    // are not read.
                    if (cursor.getInt(0) > 0)
                        return true;
                }
            }
        } catch (SQLException ignored) { }
        return false;
    }

    public void upsertHearRate(HeartRateDetails heartRate) {
        try {
            // Inserts or replaces a heart-rate reading by id.
            getDaoHeartRate().createOrUpdate(heartRate);
        } catch (Exception ignored) {
        }
    }

    public HeartRateDetails getLatestHeartRate() {
        HeartRateDetails heartRate = null;
        try {
            // The reading with the highest id, or null.
            heartRate = getDaoHeartRate().queryBuilder().orderBy("id", false).queryForFirst();
        } catch (Exception ignored) {
        }
        return heartRate;
    }

    /**
     * Decides from the column names of a select on the table; getColumnIndex gives -1 for a
     * missing column.
     */
    private boolean isColumnExists(String table, String column) {
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + table, null);
        int index = cursor.getColumnIndex(column);
        return index != -1;
    }

    public List<Ehr> getAllEhrData() {
        List<Ehr> ehrs = new ArrayList<>();
        try {
            // Every health record row.
            ehrs = getDaoEhr().queryForAll();
        } catch (Exception ignored) {
        }
        return ehrs;
    }

    public List<Ehr> getEhrDataByType(int recordType) {
        List<Ehr> ehrs = new ArrayList<>();
        try {
            // Records of one type, matched on recordType.
            ehrs = getDaoEhr().queryBuilder().where().eq("recordType", recordType).query();
        } catch (Exception ignored) {
        }
        return ehrs;
    }

    public Ehr getEhrById(long id) {
        Ehr ehr = null;
        try {
            // One record by primary id, or null.
            ehr = getDaoEhr().queryBuilder().where().eq("id", id).queryForFirst();
        } catch (SQLException ignored) { }
        return ehr;
    }

    /**
     * Per-record createOrUpdate without a transaction; a failure ends the loop with earlier
     * records kept.
     */
    public void upsertEhrs(List<Ehr> ehrs) {
        try {
            for (Ehr ehr : ehrs) {
                getDaoEhr().createOrUpdate(ehr);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the record's id after the write, which holds a generated id on create. The id it had
     * is returned on failure.
     */
    public long upsertEhr(Ehr ehr) {
        long id;
        try {
            getDaoEhr().createOrUpdate(ehr);
        } catch (Exception e) {
        }
        id = ehr.getId();
        return id;
    }

    public List<FileEhr> getAllFileEhrs() {
        List<FileEhr> fileEhrs = new ArrayList<>();
        try {
            // Every attached file row.
            fileEhrs = getDaoFileEhr().queryForAll();
        } catch (Exception ignored) {
        }
        return fileEhrs;
    }

    public List<FileEhr> getFileEhrsById(long ehrId) {
        List<FileEhr> fileEhrs = new ArrayList<>();
        try {
            // Files attached to one record, matched on ehrId.
            fileEhrs = getDaoFileEhr().queryBuilder().where().eq("ehrId", ehrId).query();
        } catch (Exception ignored) {
        }
        return fileEhrs;
    }

    /**
     * Same id handback as upsertEhr, for a file row.
     */
    public long upsertFileEhr(FileEhr ehr) {
        long id;
        try {
            getDaoFileEhr().createOrUpdate(ehr);
        } catch (Exception e) {
        }
        id = ehr.getId();
        return id;
    }

    public FileEhr getFileEhr(String columnName, String value) {
        FileEhr ehr = null;
        try {
            // The column is chosen by the caller, so any mapped column name can be used; the first
            // match or null.
            ehr = getDaoFileEhr().queryBuilder().where().eq(columnName, value).queryForFirst();
        } catch (Exception e) {
        }
        return ehr;
    }

    public void upsertFileEhrs(List<FileEhr> fileEhrs) {
        try {
            for (FileEhr fileEhr : fileEhrs) {
                // create always inserts. A failing row ends the loop, and earlier files stay.
                getDaoFileEhr().create(fileEhr);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the cached DAO references before the connection closes, so getters fetch fresh DAOs
     * when the helper is used again.
     */
    @Override
    public void close() {
        daoLocation = null;
        daoNutrition = null;
        daoStep = null;
        daoStepHour = null;
        daoUserActivity = null;
        daoStrength = null;
        daoCardio = null;
        daoFood = null;
        daoQuestionnaire = null;
        daoProfile = null;
        daoGoal = null;
        daoProfileHistory = null;
        daoWater = null;
        daoMealSchedule = null;
        daoPrescription = null;
        daoPillReminder = null;
        daoEhr = null;
        daoFileEhr = null;
        daoProfileMedical = null;
        daoClient = null;
        super.close();
    }

    public ProfileMedical getProfileMedical() {
        ProfileMedical profileMedical = null;
        try {
            // The first stored medical profile, or null.
            profileMedical = getDaoProfileMedical().queryBuilder().queryForFirst();
        } catch (Exception e) { }
        return profileMedical;
    }

    private Dao<ProfileMedical, Integer> getDaoProfileMedical() throws SQLException {
        if (daoProfileMedical == null) {
            daoProfileMedical = getDao(ProfileMedical.class);
        }
        return daoProfileMedical;
    }

    public long getEhrRowQueryCount(int ehrType) {
        long count = 0;
        try {
            // Number of health records of one type; 0 on error.
            count = getDaoEhr().queryBuilder().where().eq("recordType", ehrType).countOf();
        } catch (SQLException e) {
        }
        return count;
    }

    public void hardDeleteEhr(Ehr ehr) {
        try {
            DeleteBuilder<Ehr, Integer> deleteBuilder = getDaoEhr().deleteBuilder();
            // Deletes by the ehrId column, so every row sharing that ehrId goes, not one row by
            // primary id.
            deleteBuilder.where().eq("ehrId", ehr.getEhrId());
            deleteBuilder.delete();
        } catch (SQLException e) {
        }
    }

    public void deleteFileEhr(long ehrId, String fileName) {
        try {
            DeleteBuilder<FileEhr, Integer> deleteBuilder = getDaoFileEhr().deleteBuilder();
            // Removes one named file of a record; other files of that record stay.
            deleteBuilder.where().eq("ehrId", ehrId).and().eq("fileName", fileName);
            deleteBuilder.delete();
        } catch (SQLException e) {
        }
    }

    public void hardDeleteFileEhr(long ehrId) {
        try {
            DeleteBuilder<FileEhr, Integer> deleteBuilder = getDaoFileEhr().deleteBuilder();
            // Removes every file attached to the record.
            deleteBuilder.where().eq("ehrId", ehrId);
            deleteBuilder.delete();
        } catch (SQLException e) {
        }
    }


    /**
     * Date is midnight of the day parsed from the label; heartRate is one reading from that day.
     */
    public static class DayHeartRate {
        public Date Date;
        public int heartRate;
        public DayHeartRate() {}
        public DayHeartRate(Date Date, int heartRate) {
            this.Date = Date;
            this.heartRate = heartRate;
        }
    }

    /**
     * One heart-rate value per day over a whole-day range.
     */
    public List<DayHeartRate> getDailyHeartRate(Date fromDate, Date toDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        List<DayHeartRate> result = new ArrayList<>();
        try {
            // heartRateReading is not aggregated, so SQLite takes it from one row of each day's
            // group rather than averaging.
            String queryString = "SELECT strftime('%d-%m-%Y',timestamp), heartRateReading FROM `heartRate` WHERE `timestamp` BETWEEN '"
            + format.format(getTime(fromDate, false)) + "' AND '"
            + format.format(getTime(toDate, true)) + "' GROUP BY strftime('%Y-%m-%d',timestamp) ";
            List<String[]> all = getDaoHeartRate().queryRaw(queryString).getResults();
            for (String[] row : all) {
                DayHeartRate heartRate = new DayHeartRate();
                heartRate.Date = simpleDateFormat.parse(row[0]);
                heartRate.heartRate = Integer.valueOf(row[1]);
                result.add(heartRate);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public List<HeartRateDetails> getAllHeartRate() {
        List<HeartRateDetails> all = new ArrayList<>();
        try {
            // Every heart-rate reading, newest first.
            QueryBuilder<HeartRateDetails, Integer> queryBuilder = getDaoHeartRate().queryBuilder();
            queryBuilder.orderBy("timestamp", false);
            all = queryBuilder.query();
        } catch (Exception e) {
        }
        return all;
    }

    /**
     * True when at least one client row exists; false also when counting fails.
     */
    public boolean isClientPresent(){
        Long count;
        boolean clientPresent = false;
        try {
            count = getDaoClient().countOf();
            if (count > 0)
                clientPresent = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return clientPresent;
    }

    private Dao<Client, Integer> getDaoClient() throws SQLException {
        if (daoClient == null) {
            daoClient = getDao(Client.class);
        }
        return daoClient;
    }

    public void upsertClient(Client client){
        try {
            // Inserts or replaces the client by id.
            getDaoClient().createOrUpdate(client);
        } catch (Exception e) {
        }
    }

    /**
     * The history row follows the same one-per-day rule as updateProfileMedical, and the
     * ProfileMedical row is then created or updated.
     */
    public void upsertProfileMedical(ProfileMedical profileMedical) {
        try {
            ProfileHistory history = getDaoProfileHistory().queryBuilder().orderBy("timestamp", false).queryForFirst();
            if (history != null && history.getTimestamp() != null &&
                    DateUtils.getInstance(context).compareOnlyDate(Calendar.getInstance().getTime(), history.getTimestamp())) {
                updateProfileHistory(profileMedical, history);
            } else
                createNewProfileHistory(profileMedical);
            // Runs after the history step, writing the medical profile itself by its id.
            getDaoProfileMedical().createOrUpdate(profileMedical);
        } catch (Exception e) { }
    }
}
