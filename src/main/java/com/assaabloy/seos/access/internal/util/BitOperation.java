/*
 * Reads and writes single bits in bytes and ints, with index 0 as the least significant bit; the
 * byte form widens to int, reuses the int setter and narrows the result back.
 */
package com.assaabloy.seos.access.internal.util;

public final class BitOperation {

	// Utility class
	private BitOperation() {
	}

	public static byte asByte(int value) {
		return (byte) (value & 0xFF);
	}

	private static int booleanToBit(boolean bit) {
		return bit ? 1 : 0;
	}

	public static boolean isBitSet(byte value, int bitIndex) {
		return ((value >> bitIndex) & 1) != 0;
	}

	/**
	 * Example: value 0b0101, index 1, true gives 0b0111 (7); indices above 7 change only bits that
	 * the final cast drops.
	 */
	public static byte setBit(byte value, int bitIndex, boolean bit) {
		return (byte) setBit(value, bitIndex, booleanToBit(bit));
	}

	public static int setBit(int value, int bitIndex, int bit) {
		int mask = 1 << bitIndex;
		if (bit == 0) {
			return value & ~mask;
		} else {
			return value | mask;
		}
	}

	public static int setBit(int value, int bitIndex, boolean bit) {
		return setBit(value, bitIndex, booleanToBit(bit));
	}
}
