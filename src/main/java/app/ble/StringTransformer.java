package app.ble;

// Hidden-string facade: each member returns its string argument as it is.
public final class StringTransformer {

    private StringTransformer() {
    }

    public static String shiftString(String value, char key1, char key2) {
        return value;
    }

    public static String shuffleString(String value, char key1, char key2, char key3) {
        return value;
    }
}
