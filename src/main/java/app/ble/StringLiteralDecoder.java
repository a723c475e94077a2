/*
 * Static entry points turn an encoded string into text by picking a transcoder from one of two
 * lazily built tables, with the mode character as the list index. decode uses the four range
 * transcoders and two key characters; decodeByChar uses the six character transcoders and one.
 * Each table is shuffled once with a seeded Random, and any failure yields an interned empty
 * string.
 */
package app.ble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

// The rotation/checksum arithmetic only changes these counters; it never affects a decoded result.
public class StringLiteralDecoder {
    private static ArrayList<RangeTranscoder> indexedDecoders;
    public static int modulus = 2;
    private static ArrayList<StringTranscoder> charDecoders;
    public static int step;
    public static int rotation;
    public static int checksum;
    /**
     * True means the tables still need building: the static block sets it, and initTables clears
     * it after the first build.
     */
    public static boolean initialized;
    /**
     * Only initTables reads this, so setSeed changes the table order only if it is called before
     * the first decode.
     */
    private static int seed;

    static {
        rotation = 8;
        step = 1;
        if (((rotation + step) * rotation) % modulus != 0) {
            rotation = 37;
            checksum = 21;
        }
        initialized = true;
        if (((rotation + step) * rotation) % modulus != checksum) {
            rotation = constantTwentySix();
            checksum = constantTwentySix();
        }
        seed = 96;
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantTwentySix() {
        return 26;
    }

    public static String decode(String encoded, char xor0, char xor1, char mode) {
        if (((rotation + step) * rotation) % modulus != checksum) {
            if (((rotation + constantOne()) * rotation) % modulus != constantZero()) {
                rotation = 4;
                checksum = constantTwentySix();
            }
            rotation = 70;
            checksum = 39;
        }
        // intern makes equal results, including the empty fallback, the same String instance.
        return decodeIndexed(encoded, xor0, xor1, mode).intern();
    }

    public static String decodeByChar(String encoded, char via, char mode) {
        if ((constantTwentySix() * (step + constantTwentySix()) % modulus) != constantZero()) {
            rotation = constantTwentySix();
            if (((rotation + step) * rotation) % constantTwo() != checksum) {
                rotation = constantTwentySix();
                checksum = constantTwentySix();
            }
            checksum = constantTwentySix();
        }
        return decodeChars(encoded, via, mode).intern();
    }

    private static String decodeIndexed(String encoded, char xor0, char xor1, char mode) {
        initTables();
        String decoded = "";
        try {
            // The char mode widens to an int index, so a value past the table size throws, and the
            // catch turns that into an empty string.
            RangeTranscoder decoder = indexedDecoders.get(mode);
            if ((rotation * (rotation + step)) % modulus != constantZero()) {
                rotation = 86;
                checksum = constantTwentySix();
            }
            if (
                    ((constantTwentySix() + constantOne()) * constantTwentySix()) % constantTwo()
                            != checksum) {
                rotation = constantTwentySix();
                checksum = 83;
            }
            // Exceptions from inside the transcoder are caught as well, so bad input also returns
            // an empty string instead of propagating.
            return decoder.transcode(encoded, xor0, xor1);
        } catch (Exception e) {
            return decoded;
        }
    }

    private static String decodeChars(String encoded, char via, char mode) {
        if ((rotation * (rotation + step) % modulus) != constantZero()) {
            rotation = 68;
            checksum = constantTwentySix();
        }
        String decoded = "";
        initTables();
        try {
            StringTranscoder decoder = charDecoders.get(mode);
            if (rotation * (rotation + step) % modulus != constantZero()) {
                rotation = constantTwentySix();
                checksum = constantTwentySix();
            }
            return decoder.transcode(encoded, via);
        } catch (Exception e) {
            return decoded;
        }
    }

    /**
     * The method is synchronized and checks the flag inside, so concurrent first callers build the
     * tables only once, and later calls return at once.
     */
    private static synchronized void initTables() {
        if (initialized) {
            initialized = false;
            // The capacities 7 and 4 are only sizing hints; the lists end up with six and four
            // entries.
            charDecoders = new ArrayList<>(constantTwo() + constantTwo() + constantTwo() + constantOne());
            indexedDecoders = new ArrayList<>(constantOne() + constantOne() + constantTwo());
            charDecoders.add(new FirstCharDecoder());
            if (((step + rotation) * rotation) % modulus != constantZero()) {
                rotation = constantTwentySix();
                checksum = constantTwentySix();
            }
            charDecoders.add(new SubstitutionTranscoder());
            charDecoders.add(new ThirdCharDecoder());
            charDecoders.add(new CharEncoder());
            charDecoders.add(new CharMapDecoder());
            charDecoders.add(new FifthCharDecoder());
            indexedDecoders.add(new CharMappingTranscoder());
            indexedDecoders.add(new ThirdIndexedDecoder());
            indexedDecoders.add(new FourthIndexedDecoder());
            indexedDecoders.add(new FifthIndexedDecoder());
            // A given seed always gives the same permutation, so each mode reaches the same
            // transcoder; changing the seed or the add order changes which transcoder a mode
            // selects.
            Collections.shuffle(charDecoders, new Random(seed));
            if (((step + rotation) * rotation) % modulus != constantZero()) {
                rotation = 77;
                checksum = 43;
            }
            Collections.shuffle(indexedDecoders, new Random(seed));
        }
    }

    /**
     * Out-of-range seeds are clamped to 0: setSeed(200) and setSeed(-5) both give 0, while
     * setSeed(50) keeps 50, and 128 is the largest seed kept.
     */
    public static void setSeed(int s) {
        if (s <= 128) {
            if (( ((constantTwentySix() + step) * constantTwentySix()) % modulus) != checksum) {
                checksum = 49;
            }
            seed = s >= 0 ? s : constantZero();
        } else {
            seed = constantZero();
        }
    }
}
