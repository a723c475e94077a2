/*
 * Keeps the app's settings, encrypted tokens and per-key identifiers in one private
 * SharedPreferences file named CONFIG_PREFERENCE, behind a lazily created singleton. Its methods
 * are thin typed getters and setters over fixed key strings, and each one goes through getPrefs,
 * which caches the SharedPreferences handle in a static field on first use. Most setters write
 * with apply, which updates memory at once and writes to disk in the background, while a few use
 * commit. The token getters pass the stored string through GenerateKey to decrypt it and return an
 * empty string when that throws. clearPreferences empties the file and then deletes the whole
 * shared_prefs directory's contents.
 */
package com.assaabloy.stg.msf.config.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.assaabloy.stg.msf.config.android.application.ConfigApplication;
import com.assaabloy.stg.msf.config.android.encryption.GenerateKey;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConfigPreferences {
    /**
     * Log tag for the error messages written by the token readers.
     */
    private static final String TAG = "j";
    /**
     * Holds no fields of its own, so all stored state lives in prefs; volatile together with the
     * lock in getInstance publishes the single object to every thread.
     */
    private static volatile ConfigPreferences instance;
    /**
     * Shared by every method; because it is static and assigned once, the Context passed on later
     * calls does not change which file is used.
     */
    private static SharedPreferences prefs;
    public static String ROOT_CHECKED_KEY = "is_root_checked";

    private ConfigPreferences() {

    }

    /**
     * Takes the class lock on every call and creates the instance only when none exists, so
     * concurrent first calls still get the same object.
     */
    public static ConfigPreferences getInstance() {
        synchronized (ConfigPreferences.class) {
            if (instance == null) {
                instance = new ConfigPreferences();
            }
        }
        return instance;
    }


    /**
     * Synchronized on the class, the same lock getInstance uses, so two first calls cannot both
     * open the file; MODE_PRIVATE keeps it readable only by this app.
     */
    public static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(
                    "CONFIG_PREFERENCE", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Gets its context from ConfigApplication instead of a parameter, and returns a fixed default
     * URL when no environment was stored.
     */
    public String getAccentraEnvironment() {
        return getPrefs(ConfigApplication.getContext()).getString(
                "selected_accentra_environment",
                "https://env-a.example");
    }

    /**
     * Reads the string saved under the caller's alias and decrypts it; an unset alias hands null
     * to decrypt, and any exception, from the lookup or from decrypt, is logged and turned into an
     * empty string.
     */
    public String readDecryptedToken(String accessTokenAlias, Context context) {
        String filteredAccessToken;

        try {
            filteredAccessToken =
                    GenerateKey.getInstance(context).decrypt(getPrefs(context).getString(accessTokenAlias, null), null, null, null, null);
        } catch (Exception e) {
            filteredAccessToken = "";
            Log.e(TAG, "getAccentraTokenForSystems:exception:" + e.toString());
        }

        return filteredAccessToken;
    }

    public void setAllDevices(int alldevices, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("alldevices", alldevices);
        editor.apply();
    }

    /**
     * Stored as a long under token-expiry; getTokenExpiry reads it back and gives 0 when it was
     * never set.
     */
    public void setTokenExpiry(long tokenexpiry, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("token-expiry", tokenexpiry);
        editor.apply();
    }

    /**
     * First empties the cached file through its editor, then deletes every file in the app's
     * shared_prefs directory, which also removes any other preference files kept there.
     */
    public void clearPreferences(Context context) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.clear();
            editor.apply();

            String filesDirPath = context.getApplicationInfo().dataDir
                    + "/shared_prefs/";
            File appDirFiles = new File(filesDirPath);
            // listFiles returns null when the directory does not exist; the resulting exception,
            // like any other in this block, is caught and ignored, and files not yet deleted stay
            // in place.
            for (File file : appDirFiles.listFiles()) {
                file.delete();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Gson turns the list into a JSON array such as [true,false], written with commit so it is on
     * disk when this returns; getAuditTrailFlag reads it back by index.
     */
    public void setAuditTrailFlags(Context context, ArrayList<Boolean> saveAuditTrailFlags) {
        Gson gson = new Gson();
        String saveAuditTrailFlagsValue = gson.toJson(saveAuditTrailFlags);

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("save_audit_trail_flags", saveAuditTrailFlagsValue);
        editor.commit();
    }

    /**
     * Uses commit like setAuditTrailFlags, so the flag has been written by the time the call
     * returns.
     */
    public void setShowAuditTrail(Context context, boolean showAuditTrailFlag) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("show_audit_trail", showAuditTrailFlag);
        editor.commit();
    }

    /**
     * Stores any string under a key the caller chooses; setStringValue does exactly the same.
     */
    public void setPref(String strKete, String msfssEnv, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(strKete, msfssEnv);
        editor.apply();
    }

    /**
     * Pairs with getBooleanPref, which returns false for a key that was never written.
     */
    public void setBooleanPref(String key, boolean value, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setBlankFlag(boolean flag, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("", flag);
        editor.apply();
    }

    /**
     * Gson turns the empty default into null, so an unsaved list reads as false; otherwise the
     * element at position is returned, e.g. a saved [true,false] with position 1 gives false.
     */
    public boolean getAuditTrailFlag(Context context, int position) {
        String json = getPrefs(context).getString("save_audit_trail_flags", "");
        Gson gson = new Gson();

        List<Boolean> list = gson.fromJson(json,
                new TypeToken<List<Boolean>>() {
                }.getType());

        if (list == null) {
            return false;
        } else {
            // position must lie inside the saved list or get throws IndexOutOfBoundsException; a
            // null element in the JSON would fail when unboxed to boolean.
            return list.get(position);
        }
    }

    /**
     * Like getAccentraEnvironment it takes its context from ConfigApplication; the value read is
     * the one written by setMsfssEnvironment, with a fixed default URL otherwise.
     */
    public String getMsfssEnvironment() {
        return getPrefs(ConfigApplication.getContext()).getString(
                "selected_msfss_environment",
                "https://env-b.example");
    }

    /**
     * Uses the stored ENVIRONMENT value as the key of the encrypted token, so the token read
     * follows the selected environment; errors, including a missing environment, end in an empty
     * string.
     */
    public String getAccentraToken(Context context) {
        String filteredAccessToken;

        try {
            String accessTokenAlias = getEnvironment(context);
            filteredAccessToken =
                    GenerateKey.getInstance(context).decrypt(getPrefs(context).getString(accessTokenAlias, null), null, null, null, null);
        } catch (Exception e) {
            filteredAccessToken = "";
            Log.e(TAG, "getAccentraToken:exception:" + e.toString());
        }

        return filteredAccessToken;
    }

    /**
     * The key is the mobile key id with a suffix appended, e.g. id K1 reads K1inv_code; an unknown
     * id gives an empty string.
     */
    public String getInvCode(String mobileKeyId, Context context) {
        return getPrefs(context).getString(mobileKeyId + "inv_code", "");
    }

    public void setPendingDevices(int pendingdevices, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("pendingdevices", pendingdevices);
        editor.apply();
    }

    /**
     * The inv_tsm_id and tsm_id suffixes keep two separate values for each key id, e.g.
     * K1inv_tsm_id and K1tsm_id.
     */
    public void setInvTsmId(String mobileKeyId, String invTsmId, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(mobileKeyId + "inv_tsm_id", invTsmId);
        editor.apply();
    }

    public void setDeskUpdater(boolean deskUpdater, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("isDeskUpdater", deskUpdater);
        editor.apply();
    }

    public long getTokenExpiry(Context context) {
        return getPrefs(context).getLong("token-expiry", 0);
    }

    public String getInvTsmId(String mobileKeyId, Context context) {
        return getPrefs(context).getString(mobileKeyId + "inv_tsm_id", "");
    }

    public void setBaudRate(int baudrate, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("baud_rate", baudrate);
        editor.apply();
    }

    public void setStringValue(String strKete, String strValue, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(strKete, strValue);
        editor.apply();
    }

    public void setPandoraMode(boolean isPandoraMOde, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("isPandora", isPandoraMOde);
        editor.apply();
    }

    /**
     * Stored as a string separately from the isPandora boolean that setPandoraMode writes; an
     * unset mode reads as pandora_mode.
     */
    public String getAppMode(Context context) {
        return getPrefs(context).getString("selected_app_mode", "pandora_mode");
    }

    /**
     * Same steps as readDecryptedToken for a caller-named key; getRefreshToken instead reads the
     * fixed refresh-token key.
     */
    public String readRefreshTokenFor(String refreshTokenAlias, Context context) {
        String filteredRefreshToken;
        try {
            filteredRefreshToken =
                    GenerateKey.getInstance(context).decrypt(getPrefs(context).getString(refreshTokenAlias, null), null, null, null, null);
        } catch (Exception e) {
            filteredRefreshToken = "";
            Log.e(TAG, "getRefreshTokenAgainstAccessToken:exception:" + e.toString());
        }

        return filteredRefreshToken;
    }

    public void setInvCode(String mobileKeyId, String invCode, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(mobileKeyId + "inv_code", invCode);
        editor.apply();
    }

    public void setUpdater(boolean updater, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("isUpdater", updater);
        editor.apply();
    }

    public String getBlVersion(Context context) {
        return getPrefs(context).getString("bl_version", "");
    }

    public String getTsmId(String mobileKeyId, Context context) {
        return getPrefs(context).getString(mobileKeyId + "tsm_id", "");
    }

    public void setTsmId(String mobileKeyId, String tsmid, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(mobileKeyId + "tsm_id", tsmid);
        editor.apply();
    }

    public void setAdvancedLoginEnabled(boolean advancedLoginEnabled, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("Advanced_Login_Enabled", advancedLoginEnabled);
        editor.apply();
    }

    public String getSystemName(Context context) {
        return getPrefs(context).getString("system_name", "");
    }

    /**
     * Shares ROOT_CHECKED_KEY with isRootChecked, so both always address the same entry.
     */
    public void setRootChecked(boolean isChecked, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(ROOT_CHECKED_KEY, isChecked);
        editor.apply();
    }

    public boolean getBooleanPref(String key, Context context) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * The stored name doubles as the key under which getAccentraToken looks up its encrypted
     * token.
     */
    public void setEnvironment(String environment, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("ENVIRONMENT", environment);
        editor.apply();
    }

    public void setSecureAppInstalled(boolean isSecureAappInstalled, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("secure_app_installed", isSecureAappInstalled);
        editor.apply();
    }

    public boolean isDeskUpdater(Context context) {
        return getPrefs(context).getBoolean("isDeskUpdater", false);
    }

    public String getFwVersion(Context context) {
        return getPrefs(context).getString("fw_version", "");
    }

    public void setBlVersion(String blVersion, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("bl_version", blVersion);
        editor.apply();
    }

    public void setSystemName(String systemName, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("system_name", systemName);
        editor.apply();
    }

    public boolean isPandoraMode(Context context) {
        return getPrefs(context).getBoolean("isPandora", false);
    }

    /**
     * Decrypts the value under refresh-token, which setRefreshToken writes unchanged; any
     * exception gives an empty string.
     */
    public String getRefreshToken(Context context) {
        String filteredRefreshToken;
        try {
            filteredRefreshToken =
                    GenerateKey.getInstance(context).decrypt(getPrefs(context).getString("refresh-token", null), null, null, null, null);
        } catch (Exception e) {
            filteredRefreshToken = "";
            Log.e(TAG, "getRefreshToken:exception:" + e.toString());
        }

        return filteredRefreshToken;
    }

    public void setFwVersion(String fwVersion, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("fw_version", fwVersion);
        editor.apply();
    }

    public String getReplacer123Version(Context context) {
        return getPrefs(context).getString(
                "replacer123_version", "");
    }

    /**
     * Writes the key that getMsfssEnvironment reads.
     */
    public void setMsfssEnvironment(String selectedMsfssEnvironment, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("selected_msfss_environment", selectedMsfssEnvironment);
        editor.apply();
    }

    public String getReplacer(Context context) {
        return getPrefs(context).getString("replacer", "");
    }

    public void setRefreshToken(String token, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("refresh-token", token);
        editor.apply();
    }

    /**
     * Unlike most string getters here, returns null rather than an empty string when nothing was
     * stored.
     */
    public String getEnvironment(Context context) {
        return getPrefs(context).getString("ENVIRONMENT", null);
    }

    public void setReplacer123Version(String replacer123Version, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("replacer123_version", replacer123Version);
        editor.apply();
    }

    public String getSearchByOption(Context context) {
        return getPrefs(context).getString("Search_By_Option", "");
    }

    public void setReplacer(String replacer, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("replacer", replacer);
        editor.apply();
    }

    public String getSearchQuery(Context context) {
        return getPrefs(context).getString("searchquery", "");
    }

    public void setSeosId(String seosId, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("seos_id", seosId);
        editor.apply();
    }

    /**
     * The key contains a space and, like getEnvironment, an unset value comes back as null.
     */
    public String getPulseProduction(Context context) {
        return getPrefs(context).getString("Pulse Production", null);
    }

    public void setSearchByOption(String searchByOption, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("Search_By_Option", searchByOption);
        editor.apply();
    }

    /**
     * Decrypts the value that setAuthenticationToken writes unchanged under authentication_token;
     * any exception is logged and yields an empty string.
     */
    public String getAuthenticationToken(Context context) {
        String filteredMsfssToken;
        try {
            filteredMsfssToken =
                    GenerateKey.getInstance(context).decrypt(getPrefs(context).getString("authentication_token", null), null, null, null, null);
        } catch (Exception e) {
            filteredMsfssToken = "";
            Log.e(TAG, "getTokenFromPref:exception:" + e.toString());
        }

        return filteredMsfssToken;
    }

    public void setSearchQuery(String searchQuery, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("searchquery", searchQuery);
        editor.apply();
    }

    /**
     * Returns 0 until setAllDevices has stored a count.
     */
    public int getAllDevices(Context context) {
        return getPrefs(context).getInt("alldevices", 0);
    }

    public void setPulseProduction(String pulseProduction, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("Pulse Production", pulseProduction);
        editor.apply();
    }

    public void setSiteId(String siteId, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("site_id", siteId);
        editor.apply();
    }

    public boolean isUpdater(Context context) {
        return getPrefs(context).getBoolean("isUpdater", false);
    }

    public void setSystemId(String systemId, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("system_id", systemId);
        editor.apply();
    }

    public boolean isAdvancedLoginEnabled(Context context) {
        return getPrefs(context).getBoolean("Advanced_Login_Enabled", false);
    }

    public void setAuthenticationToken(String authenticationToken, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("authentication_token", authenticationToken);
        editor.apply();
    }

    /**
     * Reads the flag that setEnvironmentSelected sets; false until then.
     */
    public boolean isEnvironmentSelected(Context context) {
        return getPrefs(context).getBoolean("is_environment_selected", false);
    }

    public boolean isRootChecked(Context context) {
        return getPrefs(context).getBoolean(ROOT_CHECKED_KEY, false);
    }

    /**
     * Written with commit, not apply, because the caller kills the process right after.
     */
    public void setRestartRequested(boolean restartRequested, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("restart_requested", restartRequested);
        editor.commit();
    }

    /**
     * Defaults to false, so a fresh or cleared file reports no pending restart.
     */
    public boolean isRestartRequested(Context context) {
        return getPrefs(context).getBoolean("restart_requested", false);
    }

    public boolean isShowAuditTrail(Context context) {
        return getPrefs(context).getBoolean("show_audit_trail", false);
    }

    /**
     * Always writes true; the flag reads false again only after the key is removed, as
     * clearPreferences does, or overwritten through setBooleanPref.
     */
    public void setEnvironmentSelected(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("is_environment_selected", true);
        editor.apply();
    }
}
