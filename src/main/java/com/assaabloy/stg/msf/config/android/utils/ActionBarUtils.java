/*
 * Reads the current theme's actionBarSize attribute and returns it in pixels, or 0 when the theme
 * does not define it. The finally block recycles the TypedArray even if the read throws.
 */
package com.assaabloy.stg.msf.config.android.utils;

import android.content.Context;
import android.content.res.TypedArray;

public final class ActionBarUtils {
    public static int getActionBarHeight(Context context, int actionBarSize) {
        TypedArray attrs = null;
        try {
            attrs = context.getTheme()
                    .obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            return attrs.getDimensionPixelSize(0, 0);
        } finally {
            if (attrs != null) {
                attrs.recycle();
            }
        }
    }
}
