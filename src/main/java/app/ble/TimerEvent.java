package app.ble;

/**
 * A timer that fired: its type and its delay.
 */
public class TimerEvent<T> {
    private final T type;
    private final long delay;

    public TimerEvent(T type, long delay) {
        this.type = type;
        this.delay = delay;
    }

    public T getType() {
        return type;
    }

    public long getDelay() {
        return delay;
    }
}
