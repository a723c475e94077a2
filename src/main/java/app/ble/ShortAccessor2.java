/*
 * Declares three paired read/write variants, A, B and C, for a short value at a byte-array offset.
 */
package app.ble;

public interface ShortAccessor2 {
    short readShortA(byte[] buffer, short offset);

    short readShortB(byte[] buffer, short offset);

    short readShortC(byte[] buffer, short offset);

    void writeShortA(byte[] buffer, short offset, short value);

    void writeShortB(byte[] buffer, short offset, short value);

    void writeShortC(byte[] buffer, short offset, short value);
}
