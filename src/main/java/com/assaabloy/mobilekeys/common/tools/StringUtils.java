/*
 * Null-tolerant string checks: isEmpty treats null like the empty string.
 */
package com.assaabloy.mobilekeys.common.tools;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
