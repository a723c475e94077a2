/*
 * Reads the classpath resource /version.txt into a string, falling back to "unknown" when the
 * resource is absent or reading fails.
 */
package com.assaabloy.seos.access.util;

import java.io.IOException;
import java.io.InputStream;

public final class Version {

	private static final String UNKNOWN_VERSION = "unknown";
	private static final String VERSION_FILE_NAME = "/version.txt";

	// Utility class
	private Version() {
	}

	public static String getVersion() {
		InputStream inputStream = null;
		try {
			inputStream = Version.class.getResourceAsStream(VERSION_FILE_NAME);
			if (inputStream == null) {
				return UNKNOWN_VERSION;
			}

			StringBuilder stringBuilder = new StringBuilder();
			int c;
			// Reads one byte at a time and casts each to char, so bytes map one-to-one to chars
			// instead of being decoded as UTF-8, and a trailing newline in the file is kept.
			while ((c = inputStream.read()) != -1) {
				stringBuilder.append((char) c);
			}

			return stringBuilder.toString();

		} catch (IOException e) {
			return UNKNOWN_VERSION;

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					//ignore failed close
				}
			}
		}
	}

}
