/*
 * An interface with no members at all, only a type name.
 */
package app.ble;

public interface ByteWriter {
}
