/*
 * Single-byte read and write access on a byte array at an offset.
 */
package app.ble;

public interface ByteSink extends ByteAccess {
    byte readByte(byte[] bArr, short s);

    void writeByte(byte[] bArr, short s);
}
