/*
 * Every overload returns its value argument unchanged and ignores the char arguments, so callers
 * get back exactly the string they pass, null included.
 */
package app.ble;

// Hidden-string facade: each member returns its string argument as it is.
public final class DecoderRegistry {

    private DecoderRegistry() {
    }

    /**
     * The overloads differ only in name and arity; none reads a key, so the key values and their
     * order have no effect on the result.
     */
    public static String decode(String value, char key1, char key2) {
        return value;
    }

    public static String decode(String value, char key1, char key2, char key3) {
        return value;
    }

    public static String decodeByChar(String value, char key1, char key2) {
        return value;
    }

    public static String decodeString(String value, char key1, char key2) {
        return value;
    }

    public static String decodeExtended(String value, char key1, char key2, char key3) {
        return value;
    }

    public static String decodeWithOffsets(String value, char key1, char key2, char key3) {
        return value;
    }

    public static String decodeTwoKeys(String value, char key1, char key2) {
        return value;
    }

    public static String decodeThreeKeys(String value, char key1, char key2, char key3) {
        return value;
    }

    public static String decodeByChars(String value, char key1, char key2, char key3) {
        return value;
    }
}
