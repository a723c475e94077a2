/*
 * Event of type KEY_UPDATED, built without any attribute pairs.
 */
package app.ble;

public final class KeyUpdatedEvent extends AttributeSet2 {
    public KeyUpdatedEvent() {
        super(Event.AttributeType.KEY_UPDATED);
    }
}
