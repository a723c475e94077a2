/*
 * Static conversions between Java integers and big-endian byte arrays via ByteBuffer, plus array
 * concatenation and stripping of leading zero bytes.
 */
package com.assaabloy.mobilekeys.common.tools;

import java.nio.ByteBuffer;

public final class ByteUtils {

    private static final int SHORT_BYTE_ARRAY_LENGTH = 2;
    private static final int INT_BYTE_ARRAY_LENGTH = 4;
    private static final int LONG_BYTE_ARRAY_LENGTH = 8;

    private ByteUtils() {
    }

    public static short byteArrayToShort(byte[] payload) {
        if (payload.length < SHORT_BYTE_ARRAY_LENGTH) {
            // A one-byte array is read as the low byte, so {0x7F} gives 127. An empty array throws
            // when payload[0] is read. Longer arrays are read from their first two bytes,
            // big-endian.
            payload = new byte[]{0, payload[0]};
        }
        return ByteBuffer.wrap(payload).getShort();
    }

    public static byte intToByte(final int intValue) {
        // Keeps the low 8 bits, so 300 (0x12C) becomes 0x2C = 44.
        return (byte) (intValue & 0xFF);
    }

    public static byte[] intToByteArray(final int intValue) {
        return ByteBuffer.allocate(INT_BYTE_ARRAY_LENGTH).putInt(intValue).array();
    }

    public static byte[] join(final byte[] inputArray1, final byte[] inputArray2) {
        final byte[] result = new byte[inputArray1.length + inputArray2.length];
        for (int i = 0; i < result.length; i++) {
            if (i < inputArray1.length) {
                result[i] = inputArray1[i];
            } else {
                result[i] = inputArray2[i - inputArray1.length];
            }
        }
        return result;
    }

    public static byte[] join(final byte[] inputArray1, final byte[] inputArray2, final byte[] inputArray3) {
        // The first two arrays are joined first, then the third is appended, keeping the argument
        // order.
        return join(join(inputArray1, inputArray2), inputArray3);
    }

    public static byte[] longToByteArray(final long longValue) {
        return ByteBuffer.allocate(LONG_BYTE_ARRAY_LENGTH).putLong(longValue).array();
    }

    public static byte[] shortToByteArray(final short shortValue) {
        return ByteBuffer.allocate(SHORT_BYTE_ARRAY_LENGTH).putShort(shortValue).array();
    }

    public static byte[] trimLeadingZeros(final byte[] inputArray) {
        int leaderEnd = inputArray.length;
        for (int i = 0; i < inputArray.length; i++) {
            if (inputArray[i] != 0) {
                leaderEnd = i;
                break;
            }
        }
        // {0, 0, 5, 0} gives {5, 0}; an array of only zeros, or an empty array, gives an empty
        // array.
        final byte[] result = new byte[inputArray.length - leaderEnd];
        System.arraycopy(inputArray, leaderEnd, result, 0, inputArray.length - leaderEnd);
        return result;
    }
}
