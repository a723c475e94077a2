/*
 * Pulls single values out of URL strings with regular expressions. Each parse method passes one
 * pattern to firstGroup, which returns the first capture group of the first match found anywhere
 * in the string, or an empty string when nothing matches.
 */
package com.assaabloy.stg.msf.config.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlTokenParser {
    private static final Pattern ALIVE_DURATION_PATTERN = Pattern.compile("access-token-alive-duration=(.*?)(&.*)?$");
    private static final Pattern INVITATION_CODE_PATTERN = Pattern.compile("invitation-request/(.*?)$");
    /**
     * Matches the underscore spelling access_token, while the other keys use hyphens.
     */
    private static final Pattern ACCESS_TOKEN_PATTERN = Pattern.compile("access_token=(.*?)(&.*)?$");
    private static final Pattern REFRESH_TOKEN_PATTERN =
            Pattern.compile("refresh-token=(.*?)(&.*)?$");

    /**
     * Captures from the start up to the first & that comes before a #, or up to the # itself:
     * abc&d#e and abc#e both give abc, and a string with no # gives an empty result.
     */
    private static final Pattern FRAGMENT_TOKEN_PATTERN = Pattern.compile("(.*?)(&.*)?#");

    private static final Pattern PAIRING_CODE_PATTERN = Pattern.compile("seos-key/(.*?)$");
    private static final Pattern SEOS_KEY_PATTERN = Pattern.compile("81040000");

    public static String parseAliveDuration(String url) {
        return firstGroup(url, ALIVE_DURATION_PATTERN);
    }

    /**
     * The lazy group with an optional &-tail stops a value at the first &, e.g.
     * access_token=abc&x=1 gives abc, while a value with no & runs to the end.
     */
    private static String firstGroup(String url, Pattern pattern) {
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return "";
    }


    public static String parseRefreshToken(String url) {
        return firstGroup(url, REFRESH_TOKEN_PATTERN);
    }

    public static String parseAccessToken(String url) {
        return firstGroup(url, ACCESS_TOKEN_PATTERN);
    }

    public static String parseFragmentToken(String url) {
        return firstGroup(url, FRAGMENT_TOKEN_PATTERN);
    }
}
