/*
 * Guard checks that throw IllegalArgumentException, with a message built from the caller-supplied
 * name, when an argument breaks a rule, and return silently otherwise. Range checks include both
 * ends, and the array and string length checks reject null before measuring.
 */
package com.assaabloy.seos.access.internal.util;

import java.util.Collection;
import java.util.Map;

public final class DataValidator {

	// Utility class
	private DataValidator() {
	}

	/**
	 * Both bounds are inclusive: with 1 and 5, the values 1 and 5 pass, while 0 and 6 throw.
	 */
	public static void between(int value, int minimumLength, int maximumLength, String name) {
		if (value < minimumLength || value > maximumLength) {
			throw new IllegalArgumentException(
				name + " must be between " + minimumLength + " and " + maximumLength + ", got value: " + value);
		}
	}

	public static void contains(Collection<?> collection, Object value, String name) {
		if (!collection.contains(value)) {
			throw new IllegalArgumentException(name + " is missing required value " + value);
		}
	}

	/**
	 * Stops at the first value missing from collection; an empty values collection passes.
	 */
	public static void containsAll(Collection<?> collection, Collection<?> values, String name) {
		for (Object value : values) {
			contains(collection, value, name);
		}
	}

	/**
	 * The message shows description, not the missing key itself.
	 */
	public static <T> void containsKey(Map<T, ?> collection, T value, String name, String description) {
		if (!collection.containsKey(value)) {
			throw new IllegalArgumentException(name + " is missing required value " + description);
		}
	}

	/**
	 * Compares from the last byte backwards, so data {9,1,2} ends with {1,2}; data must be at
	 * least as long as bytes, or indexing throws ArrayIndexOutOfBoundsException instead. An empty
	 * bytes array always passes.
	 */
	public static void endsWith(byte[] data, byte[] bytes, String name) {
		for (int i = 1; i <= bytes.length; i++) {
			if (data[data.length - i] != bytes[bytes.length - i]) {
				throw new IllegalArgumentException(name + " data invalid");
			}
		}
	}

	public static void isNull(Object object, String name) {
		if (object != null) {
			throw new IllegalArgumentException(name + " must not be set");
		}
	}

	/**
	 * A null array fails with notNull's "is required" message before the range test.
	 */
	public static void length(byte[] data, int minimumLength, int maximumLength, String name) {
		notNull(data, name);
		if (data.length > maximumLength || data.length < minimumLength) {
			throw new IllegalArgumentException(
				name + " must be between " + minimumLength + " and " + maximumLength + " bytes");
		}
	}

	public static void length(byte[] data, int requiredLength, String name) {
		notNull(data, name);
		if (data.length != requiredLength) {
			throw new IllegalArgumentException(name + " must be " + requiredLength + " bytes");
		}
	}

	/**
	 * Null counts as empty.
	 */
	public static void notEmpty(String string, String name) {
		if (string == null || string.isEmpty()) {
			throw new IllegalArgumentException(name + " is empty");
		}
	}

	public static void notEmpty(byte[] data, String name) {
		notNull(data, name);
		if (data.length == 0) {
			throw new IllegalArgumentException(name + " is empty");
		}
	}

	/**
	 * Zero passes; only values below zero throw.
	 */
	public static void notNegative(long data, String name) {
		if (data < 0) {
			throw new IllegalArgumentException(name + " must be a positive number");
		}
	}

	public static void notNull(Object object, String name) {
		if (object == null) {
			throw new IllegalArgumentException(name + " is required");
		}
	}

	/**
	 * Passes when either collection is null, so pair it with notNull when both are required.
	 */
	public static void ofEqualSize(Collection<?> collection1, Collection<?> collection2, String name1, String name2) {
		if (collection1 == null || collection2 == null) {
			return;
		}

		if (collection1.size() != collection2.size()) {
			throw new IllegalArgumentException(
				name1 + " must be of equal size as " + name2 + " (" + collection2.size() + "), got value: " +
					collection1.size());
		}
	}

	/**
	 * Has the same length precondition as endsWith but compares forwards from index 0.
	 */
	public static void startsWith(byte[] data, byte[] bytes, String name) {
		for (int i = 0; i < bytes.length; i++) {
			if (data[i] != bytes[i]) {
				throw new IllegalArgumentException(name + " data invalid");
			}
		}
	}

	/**
	 * notEmpty runs first, so an empty string fails with "is empty" even when minimumLength is 0.
	 */
	public static void validateLength(String value, int minimumLength, int maximumLength, String name) {
		notEmpty(value, name);
		if (value.length() > maximumLength || value.length() < minimumLength) {
			throw new IllegalArgumentException(
				name + " must be between " + minimumLength + " and " + maximumLength + " characters");
		}

	}

	/**
	 * Checks each element through inCollection and stops at the first one not found in
	 * validValues.
	 */
	public final <T> void elementsInCollection(Collection<T> values, Collection<T> validValues, String name) {
		for (T value : values) {
			this.inCollection(value, validValues, name);
		}
	}

	/**
	 * The message lists validValues through their toString.
	 */
	public final <T> void inCollection(T value, Collection<T> validValues, String name) {
		if (!validValues.contains(value)) {
			throw new IllegalArgumentException(name + " is invalid. Valid values are " + validValues.toString());
		}
	}
}
