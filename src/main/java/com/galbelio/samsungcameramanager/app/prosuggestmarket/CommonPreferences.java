/*
 * Wraps the app's default SharedPreferences in one lazily created shared instance, with typed get
 * and set by key and a film-sync completion flag. init must run with a Context before any other
 * instance method, because each one uses the preference and editor fields it sets.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CommonPreferences {
    private SharedPreferences mPreferences = null;
    private SharedPreferences.Editor mEditor = null;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static CommonPreferences instance;
    public static final String KEY_CHINA_DATA_USE = "pref_china_data_use";
    public final static String PREFERENCES_FILM_SYNC = "is_film_sync";

    CommonPreferences() {
    }

    public static CommonPreferences getInstance() {

        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new CommonPreferences();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Every setter reuses this one editor; apply updates memory at once and writes to disk
        // asynchronously.
        mEditor = mPreferences.edit();
    }

    public boolean isComplateSyncPreferences() {

        return mPreferences.getBoolean(PREFERENCES_FILM_SYNC, false);
    }


    public void setStringPreferences(String key, String data) {
        mEditor.putString(key, data);
        mEditor.apply();
    }

    public void setIntPreferences(String key, int data) {
        mEditor.putInt(key, data);
        mEditor.apply();
    }

    public String getStringPreferences(String key) {
        // Missing keys read as empty string here, 0 and false in the other getters, so they look
        // the same as stored defaults.
        return mPreferences.getString(key, "");
    }

    public int getIntPreferences(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void setBooleanPreferences(String key, boolean data) {
        mEditor.putBoolean(key, data);
        mEditor.apply();
    }

    public boolean getBooleanPreferences(String key) {
        return mPreferences.getBoolean(key, false);
    }


    /**
     * Sets the flag that isComplateSyncPreferences reads.
     */
    public void completeSyncPreferences(boolean isComplate) {
        mEditor.putBoolean(PREFERENCES_FILM_SYNC, isComplate);
        mEditor.apply();
    }
}
