/*
 * Marker type that adds nothing beyond the ProtocolCallbacks it extends.
 */
package app.ble;

public interface ProtocolBridge extends ProtocolCallbacks {
}
