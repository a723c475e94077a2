/*
 * Sends a string and its key characters to one of six single-key transforms or one of four two-key
 * transforms. The last character picks the transform as a list index. Both lists are built once,
 * on first use, and each is ordered by a Random seeded from the seed field, so which transform an
 * index selects depends on the seed at that moment. Results are interned.
 */
package app.ble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ShuffledStringDecoder {

    /**
     * init clears this once the lists exist. Because it is public, setting it back to true makes
     * the next call rebuild both lists.
     */
    public static boolean initalized = true;
    private static ArrayList<TransformBase> shiftTransforms;
    private static ArrayList<ShiftDecoderBase> shuffleTransforms;
    private static int seed = 0x60;

    public static String shiftString(String object, char scrambleInt, char workStation) {
        String result = SHIFT(object, scrambleInt, workStation);
        return result.intern();
    }

    public static String shuffleString(String object, char scrambleInt, char scramleMod, char workStation) {
        String x = shuffle(object, scrambleInt, scramleMod, workStation);
        return x.intern();
    }

    private static synchronized void init() {
        if (initalized) {
            initalized = false;
            shiftTransforms = new ArrayList<>(7);
            shuffleTransforms = new ArrayList<>(4);
            shiftTransforms.add(new BasicShiftTransform());
            shiftTransforms.add(new IndexedSubtractTransform());
            shiftTransforms.add(new OffsetShiftTransform());
            shiftTransforms.add(new StringShiftDecoder());
            shiftTransforms.add(new CodeRangeTransform());
            shiftTransforms.add(new IndexedAddTransform());
            shuffleTransforms.add(new BasicShiftDecoder());
            shuffleTransforms.add(new OffsetShiftDecoder());
            shuffleTransforms.add(new CodeRangeShiftDecoder());
            shuffleTransforms.add(new IndexedShiftDecoder());
            // Each list gets its own Random with the same seed, so a given seed reproduces the
            // same order on every run.
            Collections.shuffle(shiftTransforms, new Random(seed));
            Collections.shuffle(shuffleTransforms, new Random(seed));
        }
    }

    private static String SHIFT(String object, char scrambleInt, char workStation) {
        init();
        try {
            // An index past the end of the list, or any exception from the transform, yields an
            // empty string instead of being thrown.
            TransformBase action = shiftTransforms.get(workStation);
            return action.transform(object, scrambleInt);
        } catch (Exception e) {
            return "";
        }
    }

    private static String shuffle(String object, char scrambleInt, char scrambleMod, char workstation) {
        init();
        try {
            ShiftDecoderBase action = shuffleTransforms.get(workstation);
            return action.shiftDecode(object, scrambleInt, scrambleMod);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Values outside 0 to 128 become 0. The seed only takes effect when the lists are next built.
     */
    public static void setSeed(int the) {
        if (the > 0x80 || the < 0) {
            the = 0;
        }

        seed = the;
    }

}
