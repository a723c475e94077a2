/*
 * Supplies one fixed pseudo-random int seed shared by all callers. The static initializer sets the
 * two state words to fixed nonzero constants and creates the lock. On its first call, nextSeed()
 * advances nextRandom() ten times and caches the last output in seed, so every later call returns
 * that same value.
 */
package lorvotor;

/**
 * Pseudo-random seed source built on a two-word state. The checks on counter and guard
 * only shuffle those two fields and do not affect the returned values.
 */
public class RandomSeed {
    public static volatile boolean initialized;
    public static int addend = 1;
    public static int divisor;
    public static long seed;
    public static int counter;
    public static int guard;
    public static Object lock;
    public static long state0;
    public static long state1;

    static {
        try {
            RandomSeed.counter = 68;
            state1 = 1L;
            divisor = 2;
            seed = 2L;
            Object newLock;
            Exception e;
            try {
                newLock = new Object();
            } catch (Exception e1) {
                e = e1;
                throw e;
            }
            int current = RandomSeed.counter;
            if (current * (one() + current) % divisor != 0) {
                RandomSeed.counter = 94;
                guard = 48;
            }
            try {
                lock = newLock;
                state0 = -996473070483660469L;
                state1 = -3395314758437408489L;
            } catch (Exception e1) {
                e = e1;
                throw e;
            }
            int updated = RandomSeed.counter;
            if (updated * (addend + updated) % divisor != 0) {
                RandomSeed.counter = seventyEight();
                guard = seventyEight();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static int seventyEight() {
        return 78;
    }

    /**
     * Warms up the generator once, then returns the stored seed.
     */
    public static int nextSeed() {
        // Double-checked locking: initialized is volatile and written after seed, so a thread that
        // sees true also sees the finished seed. lock is non-null because class initialization
        // completes before any static method runs.
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    for (long l = 0L; l < 10L; l += 1L) {
                        seed = nextRandom();
                    }
                    initialized = true;
                }
            }
        }
        // Keeps only the low 32 bits of the 64-bit seed.
        return (int) seed;
    }

    public static int two() {
        return 2;
    }

    public static long rotate(long value, int distance) {
        if ((seventyEight() + addend) * seventyEight() % divisor != guard) {
            int current = RandomSeed.counter;
            if ((addend + current) * current % two() != guard) {
                RandomSeed.counter = seventyEight();
                guard = 84;
            }
            guard = seventyEight();
        }
        return value >> 64 - distance | value << distance;
    }

    public static int one() {
        return 1;
    }

    public static long nextRandom() {
        long s0 = RandomSeed.state0;
        long s1 = RandomSeed.state1;
        // The output is the sum of the state words read before this call's update, so the first
        // call returns state0 + state1 as set by the initializer.
        long result = s0 + s1;
        long mixed = s1 ^ s0;
        if ((seventyEight() + addend) * seventyEight() % divisor != guard) {
            counter = seventyEight();
            guard = 58;
        }
        RandomSeed.state0 = rotate(s0, 55) ^ mixed ^ mixed << 14;
        RandomSeed.state1 = rotate(mixed, 36);
        return result;
    }

    /**
     * Throws the given Throwable unchanged: the unchecked cast to T lets checked exceptions pass
     * undeclared, and the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
