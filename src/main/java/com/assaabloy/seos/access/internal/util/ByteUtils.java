/*
 * Converts numbers to and from big-endian byte arrays through ByteBuffer, concatenates arrays and
 * strips leading zero bytes; array results are always newly allocated.
 */
package com.assaabloy.seos.access.internal.util;

import java.nio.ByteBuffer;

public final class ByteUtils {

	private static final int INT_BYTE_ARRAY_LENGTH = 4;
	private static final int SHORT_BYTE_ARRAY_LENGTH = 2;
	private static final int LONG_BYTE_ARRAY_LENGTH = 8;

	private ByteUtils() {
	}

	/**
	 * Arrays shorter than two bytes are padded as {0, array[0]}, so {5} reads as 5; longer arrays
	 * use only their first two bytes, so {1, 2, 9} reads as 258. An empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static short byteArrayToShort(byte[] array) {
		return ByteBuffer.wrap(array.length < SHORT_BYTE_ARRAY_LENGTH ? new byte[] { 0, array[0] } : array).getShort();
	}

	public static byte intToByte(int value) {
		return (byte) (value & 0xFF);
	}

	public static byte[] intToByteArray(int value) {
		return ByteBuffer.allocate(INT_BYTE_ARRAY_LENGTH).putInt(value).array();
	}

	/**
	 * Copies bytes1 and then bytes2 into one array, so {1,2} and {3} give {1,2,3}; an empty input
	 * adds nothing.
	 */
	public static byte[] join(byte[] bytes1, byte[] bytes2) {
		byte[] result = new byte[bytes1.length + bytes2.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = i < bytes1.length ? bytes1[i] : bytes2[i - bytes1.length];
		}
		return result;
	}

	public static byte[] join(byte[] bytes1, byte[] bytes2, byte[] bytes3) {
		return join(join(bytes1, bytes2), bytes3);
	}

	public static byte[] longToByteArray(long value) {
		return ByteBuffer.allocate(LONG_BYTE_ARRAY_LENGTH).putLong(value).array();
	}

	public static byte[] shortToByteArray(short value) {
		return ByteBuffer.allocate(SHORT_BYTE_ARRAY_LENGTH).putShort(value).array();
	}

	/**
	 * offset starts at the length, so an all-zero or empty input yields an empty array; {0,0,7,0}
	 * gives {7,0}, keeping zeros after the first non-zero byte.
	 */
	public static byte[] trimLeadingZeros(byte[] src) {
		int offset = src.length;
		for (int i = 0; i < src.length; i++) {
			if (src[i] != 0) {
				offset = i;
				break;
			}
		}
		byte[] res = new byte[src.length - offset];
		System.arraycopy(src, offset, res, 0, src.length - offset);
		return res;
	}


}
