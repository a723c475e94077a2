/*
 * Callbacks for a protocol to check readiness, read values and reset.
 */
package app.ble;

public interface ProtocolCallbacks {
    boolean isReady();
    byte readByte();
    short readShort();
    void reset();
}
