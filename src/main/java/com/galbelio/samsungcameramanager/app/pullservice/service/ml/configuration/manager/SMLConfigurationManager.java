/*
 * Stores two settings in the private SharedPreferences file SML_PREFERENCE: a notice checkbox flag
 * and the last saved file name. getInstance must be called first because it sets the Context that
 * every getter and setter reads, and later calls return the same instance.
 */
package com.galbelio.samsungcameramanager.app.pullservice.service.ml.configuration.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SMLConfigurationManager {

    /**
     * Static and overwritten on every getInstance call, so all reads and writes use the Context
     * most recently passed in.
     */
    private static Context mContext;
    private static SMLConfigurationManager instanceOfSMLConfigurationManager = null;

    private SMLConfigurationManager() {
    }

    public static SMLConfigurationManager getInstance(Context ctx) {
        mContext = ctx;
        // Touch the preference file so it is loaded before first use
        mContext.getSharedPreferences("SML_PREFERENCE", Activity.MODE_PRIVATE);

        if (instanceOfSMLConfigurationManager == null) {
            instanceOfSMLConfigurationManager = new SMLConfigurationManager();
        }
        return instanceOfSMLConfigurationManager;
    }

    public boolean isCheckedStatusOfNotice() {
        SharedPreferences pref = mContext.getSharedPreferences("SML_PREFERENCE", Activity.MODE_PRIVATE);
        // Defaults to false until setCheckedStatusOfNotice has stored a value.
        return pref.getBoolean("PML_CHECKED_STATUS_OF_NOTICE", false);
    }

    public void setCheckedStatusOfNotice(boolean status) {
        SharedPreferences pref = mContext.getSharedPreferences("SML_PREFERENCE", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("PML_CHECKED_STATUS_OF_NOTICE", status);
        // commit writes synchronously and blocks until the value is saved.
        editor.commit();
    }

    public String getLastSaveFileName() {
        SharedPreferences pref = mContext.getSharedPreferences("SML_PREFERENCE", Activity.MODE_PRIVATE);
        // Returns the literal "no_file" when no name has been stored yet.
        return pref.getString("PML_LAST_SAVE_FILE_NAME", "no_file");
    }

    public void setLastSaveFileName(String lastFileName) {
        SharedPreferences pref = mContext.getSharedPreferences("SML_PREFERENCE", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("PML_LAST_SAVE_FILE_NAME", lastFileName);
        editor.commit();
    }

}
