/*
 * Subclass of AttributeSet2 that hands the DEFAULT attribute type to its parent constructor.
 */
package app.ble;

public final class DefaultCipher extends AttributeSet2 {
    public DefaultCipher() {
        super(Event.AttributeType.DEFAULT);
    }
}
