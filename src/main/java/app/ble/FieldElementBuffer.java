/*
 * Holds an unsigned big-endian number in a byte array whose size is fixed by the first load. Bytes
 * come in through load, loadBytes or setBigInteger. They leave through copyTo, toFixedBytes or
 * toBigInteger, which call ErrorReporter.report with code 2 before any load.
 */
package app.ble;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

public final class FieldElementBuffer {
  private byte[] buffer;
  private boolean initialized;
  /**
   * Chooses how the first load allocates the array: values 1 and 2 go to
   * CipherFacade.newByteArray.
   */
  private byte mode;

  public FieldElementBuffer() {
    this((byte) 0);
  }

  public FieldElementBuffer(byte flags) {
    initialized = false;
    mode = flags;
  }

  public FieldElementBuffer(BigInteger value) {
    // toByteArray is signed, so a 32-byte value with its top bit set gives 33 bytes. A later
    // setBigInteger then pads one zero byte in front.
    this(value.toByteArray(), (short) 0, (short) value.toByteArray().length);
  }

  public FieldElementBuffer(byte[] src, short offset, short len) {
    load(src, offset, len);
  }

  public final BigInteger toBigInteger() {
    if (!initialized) {
      ErrorReporter.report((short) 2);
    }
    return BigIntegers.fromUnsignedByteArray(buffer);
  }

  public final void setBigInteger(BigInteger value) {
    // asUnsignedByteArray pads to 32 bytes and throws for a value that needs more.
    loadBytes(BigIntegers.asUnsignedByteArray(32, value));
  }

  public final void load(byte[] src, short offset, short len) {
    // The array is sized by the first load only. Later loads copy into it, so their length must
    // not exceed the first. A shorter load is right-aligned behind leading zero bytes.
    if (buffer == null) {
      switch (mode) {
        case 2:
          buffer = CipherFacade.newByteArray(len, (byte) 2);
          break;
        case 1:
          buffer = CipherFacade.newByteArray(len, (byte) 1);
          break;
        default:
          buffer = new byte[len];
          break;
      }
    }
    short pad = len < buffer.length ? (short) (buffer.length - len) : (short) 0;
    ByteArrayUtil.fillBytes(buffer, (short) 0, pad, (byte) 0);
    ByteArrayUtil.copyBytes(src, offset, buffer, pad, len);
    initialized = true;
  }

  public final short copyTo(byte[] dest, short offset) {
    if (!initialized) {
      ErrorReporter.report((short) 2);
    }
    if (dest.length - offset < buffer.length) {
      // Reports code 1 when dest has fewer bytes after offset than the array holds.
      ErrorReporter.report((short) 1);
    }
    ByteArrayUtil.copyBytes(buffer, (short) 0, dest, offset, (short) buffer.length);
    return (short) buffer.length;
  }

  public final void clear() {
    // Keeps the array and its size, so the next load still fits the first length.
    if (buffer != null) {
      ByteArrayUtil.fillBytes(buffer, (short) 0, (short) buffer.length, (byte) 0);
    }
    initialized = false;
  }

  public final boolean isInitialized() {
    return initialized;
  }

  /**
   * Load the whole array
   * @param src source
   */
  public final void loadBytes(byte[] src) {
    load(src, (short) 0, (short) src.length);
  }

  public final byte[] toFixedBytes(byte flags) {
    if (!initialized) {
      ErrorReporter.report((short) 2);
    }
    byte[] result = CipherFacade.newByteArray((short) buffer.length, flags);
    copyTo(result, (short) 0);
    return result;
  }
}
