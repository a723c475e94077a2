/*
 * Turns System.nanoTime() into truncated milliseconds; only differences between readings carry
 * meaning.
 */
package lorvotor;

public final class MonotonicClock {
    public static final long elapsedMillis() {
        return System.nanoTime() / 1000000;
    }
}
