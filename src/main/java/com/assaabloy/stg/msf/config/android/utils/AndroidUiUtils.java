/*
 * Small stateless UI helpers: a fixed version string, a forced toggle of the soft keyboard through
 * InputMethodManager, and the display width in pixels taken from the context's resources.
 */
package com.assaabloy.stg.msf.config.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

public final class AndroidUiUtils {

    public static String getVersion() {
        return "3.15.2";
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }
}
