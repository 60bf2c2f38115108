/*
 * Wraps one private SharedPreferences file as a process-wide singleton and gives typed getters and
 * setters for app state. Three persisted counters hand out a new value on each call. Every write
 * uses commit, which writes to disk before returning. init seeds any counter that has no entry
 * yet.
 */
package com.peltatra.edelweiss;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    private static final String PREFERENCE = "com_peltatra_sharedpreference";
    private static final String PREFERENCE_RANDOM = "random_key";
    private static final String PREFERENCE_NOTIFICATION = "notification_key";
    private static final String PREFERENCE_TOKEN = "token_key";
    private static final String PREFERENCE_USER = "user_key";
    private static final String PREFERENCE_DEVELOPER = "developer_key";
    private static final String PREFERENCE_INTERVENTION = "intervention_key";
    private static final String PREFERENCE_INTERVENTION_ID = "intervention_id";
    private static final String PREFERENCE_TRA_ANSWERED = "tra_key";
    private static final String PREFERENCE_INTRO = "intro_key";

    public static final String DB_ID_COUNTER_VALUE = "dbIdCounterValue";

    private SharedPreferences sharedpreferences;
    /**
     * Created on the first getInstance call with that call's context; contexts passed on later
     * calls are ignored.
     */
    private static SharedPreferenceManager instance ;
    private Context context;

    private SharedPreferenceManager(Context context){
        this.context = context;
        sharedpreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call cannot build two instances.
     */
    public static synchronized SharedPreferenceManager getInstance(Context context){
        if(instance == null){
            instance = new SharedPreferenceManager(context);
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return sharedpreferences;
    }

    /**
     * Only missing keys are written, so calling init again keeps the current counter values.
     */
    public void init(){
        if(!sharedpreferences.contains(PREFERENCE_RANDOM)){
            saveRandom(0);
        }

        if(!sharedpreferences.contains(PREFERENCE_NOTIFICATION)){
            saveNotificationId(100); //to have 3 digit number for notification ids
        }

        if(!sharedpreferences.contains(DB_ID_COUNTER_VALUE)){
            saveTo(DB_ID_COUNTER_VALUE, 0);
        }
    }

    /**
     * Returns the stored counter plus one and saves it first; after init, the first call returns
     * 1.
     */
    public long getRandom(){
        long ran = sharedpreferences.getLong(PREFERENCE_RANDOM, 0);
        ran++;
        saveRandom(ran);

        return ran;
    }

    private void saveRandom(long random){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putLong(PREFERENCE_RANDOM, random);
        editor.commit();
    }

    /**
     * Cycles through 100 to 1000: after init the first id is 101, and a stored 1000 becomes 1001,
     * which wraps to 100.
     */
    public int getNotificationId(){
        int random = sharedpreferences.getInt(PREFERENCE_NOTIFICATION, 100);
        random++;
        if(random > 1000){
            random = 100;
        }
        saveNotificationId(random);

        return random;
    }

    private void saveNotificationId(int random){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(PREFERENCE_NOTIFICATION, random);
        editor.commit();
    }

    public void saveToken(String token){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(PREFERENCE_TOKEN, token);
        editor.commit();
    }

    public String getToken(){
        return sharedpreferences.getString(PREFERENCE_TOKEN, "");
    }

    public void saveUser(String user){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(PREFERENCE_USER, user);
        editor.commit();
    }

    public String getUser(){
        return sharedpreferences.getString(PREFERENCE_USER, "");
    }

    public void saveTo(String key, String value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void saveTo(String key, long value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public String getFrom(String key){
        return sharedpreferences.getString(key, "");
    }

    public int getIntFrom(String key){
        return sharedpreferences.getInt(key, 0);
    }

    public long getLongFrom(String key){
        return sharedpreferences.getLong(key, 0);
    }

    public boolean checkKey(String key){
        return sharedpreferences.contains(key);
    }

    public void remove(String key){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Keeps a long counter and returns it as text; after init, the first call gives "1".
     */
    public String getAndUpdateId(){
        long id = SharedPreferenceManager.getInstance(context).getLongFrom(DB_ID_COUNTER_VALUE);
        id++;
        saveTo(DB_ID_COUNTER_VALUE, id);

        return String.valueOf(id);
    }

    public void setPreferenceDeveloper(boolean isDeveloper){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(PREFERENCE_DEVELOPER, isDeveloper);
        editor.commit();
    }

    public boolean getPreferenceDeveloper(){
        return sharedpreferences.getBoolean(PREFERENCE_DEVELOPER, false);
    }

    /**
     * The flag and the id are written in one commit, so they change together.
     */
    public void setInterventionAnswered(boolean value,int id){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(PREFERENCE_INTERVENTION, value);
        editor.putInt(PREFERENCE_INTERVENTION_ID, id);
        editor.commit();
    }
    public void setTraAnswered(boolean value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(PREFERENCE_TRA_ANSWERED, value);
        editor.commit();
    }
    public void setIntroShown(boolean value){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(PREFERENCE_INTRO, value);
        editor.commit();
    }
    public boolean isIntroShwon(){
        return sharedpreferences.getBoolean(PREFERENCE_INTRO,false);
    }
    public boolean isTraAnswered(){
        return sharedpreferences.getBoolean(PREFERENCE_TRA_ANSWERED,false);
    }
    /**
     * Returns -1 when no intervention id has been stored.
     */
    public int getInterventionId(){
        return sharedpreferences.getInt(PREFERENCE_INTERVENTION_ID,-1);
    }
    public boolean isInterventionAnswered(){
        return sharedpreferences.getBoolean(PREFERENCE_INTERVENTION,false);
    }
}
