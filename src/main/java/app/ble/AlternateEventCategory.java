/*
 * Event category that passes the alternate-category attribute type to its AttributeSet2 parent.
 */
package app.ble;

public final class AlternateEventCategory extends AttributeSet2 {
    public AlternateEventCategory() {
        super(Event.AttributeType.ALTERNATE_CATEGORY);
    }
}
