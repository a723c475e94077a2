/*
 * Wraps a dotted numeric version string and orders versions numerically, part by part. The
 * constructor rejects null and any text that is not digit groups separated by dots, so compareTo
 * and hashCode can parse every part as an int. Missing trailing parts count as zero, so "1.2"
 * equals "1.2.0", and equals and hashCode follow the same rule.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

public class VersionUtil implements Comparable<VersionUtil> {
    private String version;

    public final String get() {
        return this.version;
    }

    public VersionUtil(String version) {
        if (version == null)
            throw new IllegalArgumentException("Version can not be null");
        if (!version.matches(REGEX))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    @Override
    public int compareTo(VersionUtil that) {
        if (that == null)
            return 1;
        String[] thisParts = this.get().split("\\.");
        String[] thatParts = that.get().split("\\.");
        // Example: comparing "1.2" with "1.10" finds 2 < 10 at index 1 and returns -1, although a
        // plain string comparison would put "1.10" first.
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            // A digit group too large for an int passes the regex but makes parseInt throw
            // NumberFormatException here.
            int thisPart = i < thisParts.length ?
                    Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ?
                    Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart)
                return -1;
            if (thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    private static final String REGEX = "[0-9]+(\\.[0-9]+)*";

    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null)
            return false;
        if (VersionUtil.class != that.getClass())
            return false;
        return this.compareTo((VersionUtil) that) == 0;
    }

    @Override
    public int hashCode() {
        // Trailing zero groups are skipped and parts are hashed as numbers, matching compareTo.
        String[] parts = this.get().split("\\.");
        int end = parts.length;
        // Example: "1.2.0" and "1.2" both stop at end = 2, and both hash to 31 * (31 * 1 + 1) + 2
        // = 994.
        while (end > 0 && Integer.parseInt(parts[end - 1]) == 0)
            end--;
        int hash = 1;
        for (int i = 0; i < end; i++)
            hash = 31 * hash + Integer.parseInt(parts[i]);
        return hash;
    }

}
