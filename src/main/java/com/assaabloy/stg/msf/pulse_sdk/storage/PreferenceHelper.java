/*
 * Keeps one process-wide wrapper around the private shared-preferences file
 * "pulse_sdk_preference". It stores firmware, bootloader and replacer version strings plus an
 * SDK-initialised flag. getInstance(Context) must run first to build the instance; the no-argument
 * getInstance then returns it. onDestroy drops the instance, so the next getInstance(Context)
 * builds a fresh one. String getters return "" and the flag returns false when nothing was saved.
 */
package com.assaabloy.stg.msf.pulse_sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class holds the shared preference values for build versions and the SDK initialization state.
 */
public class PreferenceHelper {

    private static final String APP_PREFERENCE = "pulse_sdk_preference";
    /**
     * Shared by both getInstance overloads; only the Context overload sets it, and onDestroy
     * clears it.
     */
    private static PreferenceHelper preferenceHelper = null;
    private SharedPreferences sharedPreferences;

    /**
     * Constructor of PreferenceHelper
     *
     * @param context Context
     */
    private PreferenceHelper(Context context) {
        this.sharedPreferences = context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Create the instance for PreferenceHelper
     *
     * @param context Context
     * @return PreferenceHelper instance
     */
    public static PreferenceHelper getInstance(Context context) {
        if (preferenceHelper == null) {
            // Only the Context from the first call is used; later calls ignore their argument
            // until onDestroy clears the instance.
            preferenceHelper = new PreferenceHelper(context);
        }
        return preferenceHelper;
    }

    /**
     * Return the instance of PreferenceHelper
     *
     * @return PreferenceHelper instance
     */
    public static PreferenceHelper getInstance() {
        if (preferenceHelper == null) {
            // Throws when called before getInstance(Context) or after onDestroy.
            throw new NullPointerException("preferenceHelper is null");
        }
        return preferenceHelper;
    }

    public String getFWversionFromPref() {
        return sharedPreferences.getString("fw_version", "");
    }

    public void saveFWversionInPref(String fwVersion) {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putString("fw_version", fwVersion);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getter already sees the new value.
        myEditor.apply();
    }

    public String getReplacerversionFromPref() {
        return sharedPreferences.getString("replacer", "");
    }

    /**
     * "replacer" and "replacer123_version" are separate keys, each with its own getter and saver.
     */
    public String getReplacerversion123FromPref() {
        return sharedPreferences.getString("replacer123_version", "");
    }

    public void saveReplacerversionInPref(String replacerVersion) {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putString("replacer", replacerVersion);
        myEditor.apply();
    }

    public void saveReplacer123versionInPref(String replacerVersion) {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putString("replacer123_version", replacerVersion);
        myEditor.apply();
    }

    public void saveBLversionInPref(String blVersion) {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putString("bl_version", blVersion);
        myEditor.apply();
    }

    public String getBLversionFromPref() {
        return sharedPreferences.getString("bl_version", "");
    }

    public boolean isSdkInitialized() {
        return sharedPreferences.getBoolean("sdk_initialized", false);
    }

    public void setSdkInitialized(boolean value) {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putBoolean("sdk_initialized", value);
        myEditor.apply();
    }

    /**
     * Reads any key in the same file, so passing "fw_version" returns the same value as
     * getFWversionFromPref.
     */
    public String getVersionPref(String name) {
        return sharedPreferences.getString(name, "");
    }

    public void saveVersionPref(String name, String version) {
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putString(name, version);
        myEditor.apply();
    }

    public void onDestroy() {
        preferenceHelper = null;
    }
}
