/*
 * Event category that passes the default-category attribute type to its AttributeSet2 parent.
 */
package app.ble;

public final class DefaultEventCategory extends AttributeSet2 {
    public DefaultEventCategory() {
        super(Event.AttributeType.DEFAULT_CATEGORY);
    }
}
