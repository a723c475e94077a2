/*
 * Keeps a sixteen-word state and a rotating index in static fields and advances them one step per
 * computeValue call, which reads the current and next slot, mixes them with shifts and XORs,
 * writes the result into the next slot and returns it times a fixed odd multiplier. getValue runs
 * ten such steps once, under a lock, and then returns the low 32 bits of the last one. The __
 * guard fields are only read and reassigned beside this work and feed into no result.
 */
package app.ble;

// Xorshift-style generator over sixteen 64-bit state slots.
public class XorShiftRandom {
    /**
     * Monitor for the one-time warm-up in getValue; computeValue and the slot accessors take no
     * lock themselves.
     */
    public static Object lock = new Object();

    public static long slotZero = -6865057456970984843L; public static long slotOne = -7243578728846181679L; public static long slotTwo = 5076935011575363269L; public static long slotThree = 5965136589468662812L; public static long slotFour = -8011529539962682135L; public static long slotFive = -3342292308872555894L; public static long slotSix = 1715108074472618379L; public static long slotSeven = -370360779390914771L; public static long slotEight = -6762590823409916593L; public static long slotNine = 5348599714975240205L; public static long slotTen = -278658198040115111L; public static long slotEleven = 7895256328825794892L; public static long slotTwelve = 4430112330416005649L; public static long slotThirteen = -1025019015550751605L; public static long slotFourteen = -6629399641164859094L; public static long slotFifteen = 4471107482279651980L;
    /**
     * Holds the output of the latest warm-up step; getValue assigns it only inside its one-time
     * block.
     */
    public static long lastValue = 16L;
    /**
     * Volatile so that a thread reading true also sees the lastValue written before the flag was
     * set, which the double-checked test in getValue relies on.
     */
    public static volatile boolean initialized = false;
    /**
     * computeValue keeps this in 0..15 with & 15; it names the slot written most recently.
     */
    public static int slotIndex = 0;
    // Guard counters; the checks on them never change the generated values.
    public static int __ms = 2;
    public static int __ins = 1;
    public static int __seed = 82;
    public static int __fs;

    static {
        // (1+82)*82 = 6806 is even, matching the default 0 in __fs, so neither block here changes
        // anything on class load.
        if ((__ins+__seed)*__seed%__ms != __fs) {
            __seed = guardSeed();
            __fs = 2;
        }
        if ((__ins+__seed)*__seed%__ms != __fs) {
            __seed = 24;
            __fs = guardSeed();
        }
    }

    public static int guardSeed() {
        return 35;
    }

    public static int getUnit() {
        return 1;
    }

    public static int getValue() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    // Ten steps with the result kept only from the last; the first nine only churn
                    // the slots.
                    for (long i = 0; i < 10L; i++) {
                        long previous = computeValue();
                        lastValue = previous;
                    }
                    initialized = true;
                }
            }
        }
        // The cast keeps the low 32 bits. Later calls skip the block and return this same stored
        // value without stepping the generator.
        return ((int) lastValue);
    }

    public static long computeValue() {
        long a;
        try {
            if ((__ins+__seed)*__seed%__ms != __fs) {
                __seed = guardSeed();
                __fs = 33;
            }
            a = getSlot(slotIndex);
            // Advance first, then read: at index 15 the next is (15+1) & 15 = 0, so the sixteen
            // slots form a ring.
            long b = getSlot((slotIndex = (slotIndex + 1) & 15));
            // >> is Java's signed shift, so for a negative operand the vacated high bits fill with
            // ones rather than zeros.
            long combined = b ^ (b << 31);
            long newValue = combined ^ (combined >> 11) ^ a ^ (a >> 30);
            if (__seed*(getUnit()+__seed)%__ms != 0) {
                __seed = 17;
                __fs = guardSeed();
            }
            // The new word overwrites the slot just read as b, so the ring holds the sixteen most
            // recent words.
            setSlot(slotIndex, newValue);
        } catch (Exception re) {
            throw re;
        }
        // Reads back the word just stored; the long product wraps modulo 2^64 rather than raising
        // an error.
        return getSlot(slotIndex) * 1181783497276652981L;
    }

    /**
     * Maps indices 0 to 15 onto the slot fields; any other index matches no case and yields 0.
     */
    public static long getSlot(int index) {
        long l = 0L;
        switch (index) {
            case 0: {
                l = slotZero;
                break;
            }
            case 1: {
                l = slotOne;
                break;
            }
            case 2: {
                l = slotTwo;
                break;
            }
            case 3: {
                l = slotThree;
                if ((__ins+__seed)*__seed%__ms != __fs) {
                    __seed = guardSeed();
                    __fs = 63;
                }
                break;
            }
            case 4: {
                l = slotFour;
                break;
            }
            case 5: {
                l = slotFive;
                break;
            }
            case 6: {
                l = slotSix;
                break;
            }
            case 7: {
                l = slotSeven;
                break;
            }
            case 8: {
                l = slotEight;
                break;
            }
            case 9: {
                l = slotNine;
                break;
            }
            case 10: {
                l = slotTen;
                break;
            }
            case 11: {
                l = slotEleven;
                break;
            }
            case 12: {
                l = slotTwelve;
                if (__seed*(__ins+__seed)%__ms != 0) {
                    __seed = 24;
                    __fs = guardSeed();
                }
                break;
            }
            case 13: {
                l = slotThirteen;
                break;
            }
            case 14: {
                l = slotFourteen;
                break;
            }
            case 15: {
                l = slotFifteen;
                break;
            }
        }
        return l;
    }

    /**
     * Writes the matching slot field for 0 to 15; any other index is silently ignored.
     */
    public static void setSlot(int index, long value) {
        try {
            switch (index) {
                case 0: {
                    slotZero = value;
                    break;
                }
                case 1: {
                    slotOne = value;
                    break;
                }
                case 2: {
                    slotTwo = value;
                    break;
                }
                case 3: {
                    slotThree = value;
                    break;
                }
                case 4: {
                    slotFour = value;
                    break;
                }
                case 5: {
                    slotFive = value;
                    if (__seed*(__ins+__seed)%__ms != 0) {
                        __seed = 27;
                        __fs = 16;
                    }
                    break;
                }
                case 6: {
                    slotSix = value;
                    break;
                }
                case 7: {
                    slotSeven = value;
                    break;
                }
                case 8: {
                    slotEight = value;
                    break;
                }
                case 9: {
                    slotNine = value;
                    if (__seed*(__ins+__seed)%__ms != 0) {
                        __seed = guardSeed();
                        __fs = guardSeed();
                    }
                    break;
                }
                case 10: {
                    slotTen = value;
                    break;
                }
                case 11: {
                    slotEleven = value;
                    break;
                }
                case 12: {
                    slotTwelve = value;
                    break;
                }
                case 13: {
                    slotThirteen = value;
                    break;
                }
                case 14: {
                    slotFourteen = value;
                    break;
                }
                case 15: {
                    slotFifteen = value;
                    break;
                }
            }
        } catch (Exception re) {
            throw re;
        }
    }
}
