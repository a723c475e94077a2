/*
 * Combines ShortAccessor2 and ExtendedByteOps with a short read and a range write over byte
 * arrays.
 */
package app.ble;

public interface BlockTransformExt extends ShortAccessor2, ExtendedByteOps {

    short readShortValue(byte[] buffer, short index);

    void writeRange(byte[] buffer, short index, short value);

}
