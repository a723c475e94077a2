/*
 * Event of type KEY_ISSUED, built without any attribute pairs.
 */
package app.ble;

public final class KeyIssuedEvent extends AttributeSet2 {
    public KeyIssuedEvent() {
        super(Event.AttributeType.KEY_ISSUED);
    }
}
