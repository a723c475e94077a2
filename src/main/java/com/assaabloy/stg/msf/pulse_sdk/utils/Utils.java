package com.assaabloy.stg.msf.pulse_sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.hex.Hex;

/**
 * Logging, network and text helpers shared by the SDK and the app.
 */
public class Utils {

    /**
     * Set through PulseSdkBuilder.setDebug; turns on the SDK's logging.
     */
    public static boolean IS_DEBUG = false;

    public static void printLog(String tag, String msg) {
        if (IS_DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The lock's own resource, the PATCH target of its status: the lock's setup-card link cut after
     * the lock id, e.g. ".../devices/42/configurationCards" with "42" gives ".../devices/42". A link
     * that does not name the lock is returned as it is.
     */
    public static String getUpdatedUrl(String url, String lockId) {
        int index = url.lastIndexOf("/" + lockId);
        if (lockId.isEmpty() || index < 0) {
            return url;
        }
        return url.substring(0, index + lockId.length() + 1);
    }

    public static String toHexString(byte[] bytes) {
        return Hex.toHex(bytes);
    }
}
