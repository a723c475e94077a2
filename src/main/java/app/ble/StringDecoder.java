/*
 * Static string methods that ignore every char argument and return the value given, including
 * null.
 */
package app.ble;

// Hidden-string facade: each member returns its string argument as it is.
public final class StringDecoder {

    /**
     * Private, so the class is only used through its static methods.
     */
    private StringDecoder() {
    }

    /**
     * The key arguments are never read, so the same value gives the same result whatever keys are
     * passed.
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

    public static String decodeExtended(String value, char key1, char key2, char key3) {
        return value;
    }

    public static String decodeShort(String value, char key1, char key2) {
        return value;
    }

    public static String decodeWithKeys(String value, char key1, char key2, char key3) {
        return value;
    }

    public static String shiftString(String value, char key1, char key2) {
        return value;
    }

    public static String shuffleString(String value, char key1, char key2, char key3) {
        return value;
    }
}
