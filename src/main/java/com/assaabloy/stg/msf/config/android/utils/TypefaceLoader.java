package com.assaabloy.stg.msf.config.android.utils;

import android.content.Context;
import android.graphics.Typeface;

public final class TypefaceLoader {

    /**
     * The string resource names a font file in the assets. Returns null when that file cannot be
     * loaded.
     */
    public static Typeface load(Context context, int stringResId) {
        try {
            return Typeface.createFromAsset(context.getAssets(), context.getString(stringResId));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
