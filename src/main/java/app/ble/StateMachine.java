package app.ble;

/**
 * A secret checked against offered bytes with a limited number of tries (see
 * {@link MessageCounter}).
 */
public interface StateMachine {
    /**
     * Tries left before every check fails.
     */
    byte nextByte();

    /**
     * True when the last check succeeded and nothing has reset it since.
     */
    boolean isReady();

    boolean matches(byte[] buffer, short offset, byte length);

    void reset();
}
