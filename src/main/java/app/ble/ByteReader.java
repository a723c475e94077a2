/*
 * Declares no methods, so it serves purely as a marker type.
 */
package app.ble;

public interface ByteReader {
}
