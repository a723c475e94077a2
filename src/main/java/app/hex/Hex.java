/*
 * Turns bytes into uppercase hex text, two characters per byte with the high nibble first, for a
 * whole array or for an offset-and-length slice of it.
 */
package app.hex;

/**
 * Utility class for converting byte array to uppercase hex string.
 */
public class Hex {

  private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  public static String toHex(final byte[] data) {
    return toHex(data, 0, data.length);
  }

  public static String toHex(final byte[] data, int offset, int length) {
    char[] chars = new char[length*2];
    for (int i = offset; i < offset+length; i++) {
      // The mask maps a signed byte into 0 to 255 before the nibble lookups, so (byte) -1 becomes
      // 255 and prints as FF.
      int v = data[i] & 0xff;
      chars[2*(i - offset)    ] = HEX_DIGITS[v >>> 4];
      chars[2*(i - offset) + 1] = HEX_DIGITS[v & 0x0F];
    }
    return new String(chars);
  }


}
