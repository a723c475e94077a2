/*
 * Declares short-based read, write and update operations on byte arrays at a given index,
 * extending ResultSink.
 */
package app.ble;

public interface BlockTransform extends ResultSink {

    short readShort(byte[] buffer, short index);

    void writeBytes(byte[] buffer, short index, short value);

    void updateBytes(byte[] buffer, short index, short data);

    short readByteValue(byte[] buffer, short index);

}
