/*
 * Event of type KEY_REVOKED, built without any attribute pairs.
 */
package app.ble;

public final class KeyRevokedEvent extends AttributeSet2 {
    public KeyRevokedEvent() {
        super(Event.AttributeType.KEY_REVOKED);
    }
}
