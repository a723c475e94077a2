/*
 * Caches typefaces keyed by string resource id and loads each one once through TypefaceLoader,
 * using the first caller's context. Locking the shared map serializes lookups, so concurrent
 * callers load a key only once.
 */
package com.assaabloy.stg.msf.config.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public final class TypefaceCache {
    private static SparseArray<Typeface> typefaces = new SparseArray<>();

    public static Typeface getTypeface(Context c, int cacheKey) {
        synchronized (typefaces) {
            if (typefaces.indexOfKey(cacheKey) < 0) {
                typefaces.put(cacheKey, TypefaceLoader.load(c, cacheKey));
            }
            return typefaces.get(cacheKey);
        }
    }

}
