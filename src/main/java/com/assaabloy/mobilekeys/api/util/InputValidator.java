/*
 * Static argument checks that turn a null or empty argument into an IllegalArgumentException
 * naming the offending parameter.
 */
package com.assaabloy.mobilekeys.api.util;

import java.util.List;

public class InputValidator {

    private InputValidator() {
    }

    public static String nullSafeToString(final Object o) {
        return o != null ? o.toString() : null;
    }

    public static <T> void validateNotEmpty(final List<T> list, final String name) {
        // A null list fails here with NullPointerException rather than the
        // IllegalArgumentException below.
        if (list.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    public static void validateNotNull(final Object reference, final String name) {
        if (reference == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
