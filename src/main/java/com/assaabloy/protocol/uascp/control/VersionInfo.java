package com.assaabloy.protocol.uascp.control;

/**
 * Keep version info.
 *
 * The version string has the form "[major].[minor].[patch]".
 */
public final class VersionInfo {

	public static final int getMajor() {
		return 0;
	}

	public static final int getMinor() {
		return 7;
	}

	/**
	 * Get version string which is "[major].[minor].[patch]"
	 * 
	 * @return Version as string
	 */
	public static final String getVersionString() {
		// Major and minor must match getMajor and getMinor; the patch number exists only in this
		// string.
		return String.format("%d.%d.%d", 0, 7, 2);
	}
}
