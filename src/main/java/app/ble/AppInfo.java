/*
 * Reads string values from the application's manifest meta-data under two fixed keys.
 */
package app.ble;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values the app gives the SDK in its manifest's application meta-data; null where it gives none.
 */
public final class AppInfo {
    /**
     * The values must be declared under these names as meta-data of the application element.
     */
    private static final String APP_ID = "app.ble.APP_ID";
    private static final String SERVER_URL = "app.ble.SERVER_URL";

    private AppInfo() {
    }

    public static String getAppId(Context context) {
        return metaData(context, APP_ID);
    }

    public static String getServerUrl(Context context) {
        return metaData(context, SERVER_URL);
    }

    /**
     * A package that is not found, a manifest without meta-data, or a missing key all give null.
     */
    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
