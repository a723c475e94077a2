/*
 * Combines byte reading and writing with bulk puts and short reads.
 */
package app.ble;

public interface ByteArrayOps extends ByteReader, ByteWriter {
    void putBytes(byte[] bArr, short s, short s2);

    short readShort(byte[] bArr, short s);
}
