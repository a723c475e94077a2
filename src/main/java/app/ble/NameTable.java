/*
 * Keeps an array of integer codes and fills a parallel array of names by asking a StringSource for
 * the string behind each nonzero code, plus a count and a label that are simply stored. getNames
 * yields nulls until resolveNames has run.
 */
package app.ble;

public class NameTable {
    private String label;
    private int count;
    private int[] codes;
    /**
     * Same length as codes; entry i pairs with codes[i] and stays null for a zero code.
     */
    private String[] names;
    // Guard counters; the checks on them never change the returned values.
    public static int __ms = 2;
    public static int __fs;
    public static int __ins = 1;
    public static int __seed = 18;

    public NameTable(int n, int[] codes) {
        this.count = n;
        this.codes = codes;
        this.names = new String[codes.length];
    }

    public static int guardSeed() {
        return 78;
    }

    public static int divisorValue() {
        return 2;
    }

    public void resolveNames(StringSource source) {
        int i = 0;
        while (true) {
            int[] codes = this.codes;
            // With __ms at 2 and __ins at 1 the product is seed*(seed+1), two consecutive integers
            // and so even; from seed 18 it is 342, so this branch and its twin are skipped.
            if (__seed * (__ins + __seed) % __ms != 0) {
                __seed = 6;
                __fs = guardSeed();
            }
            int n = codes.length;
            if (__seed * (__ins + __seed) % __ms != 0) {
                __seed = 23;
                __fs = guardSeed();
            }
            if (i >= n) {
                return;
            }
            // Zero means no name: the source is not asked.
            if (this.codes[i] != 0) {
                this.names[i] = source.readStringAt(this.codes[i]);
            }
            ++i;
        }
    }

    public int getCount() {
        int n = this.count;
        // From the starting values (18+1)*18 % 2 = 0 matches the default 0 in __fs, so this early
        // return is taken.
        if ((__seed + __ins) * __seed % divisorValue() == __fs) {
            return n;
        }
        __seed = 56;
        __fs = guardSeed();
        if (__seed * (__ins + __seed) % __ms != 0) {
            __seed = guardSeed();
            __fs = 69;
        }
        return n;
    }

    public String[] getNames() {
        String[] stringArray = this.names;
        if ((__ins + __seed) * __seed % __ms != __fs) {
            __seed = guardSeed();
            __fs = 19;
        }
        return stringArray;
    }

    public String getLabel() {
        String string = this.label;
        if (__seed * (__ins + __seed) % __ms == 0) {
            return string;
        }
        int n = guardSeed();
        if ((__ins + __seed) * __seed % __ms != __fs) {
            __seed = guardSeed();
            __fs = guardSeed();
        }
        __seed = n;
        __fs = guardSeed();
        return string;
    }

    public void setLabel(String label) {
        this.label = label;
        if (__seed * (__ins + __seed) % divisorValue() != 0) {
            __seed = 75;
            __fs = 48;
            if (__seed * (__ins + __seed) % __ms != 0) {
                __seed = guardSeed();
                __fs = 92;
            }
        }
    }
}
