package app.ble;

// Hidden-string facade: each member returns its string argument as it is.
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String value, char key1, char key2) {
        return value;
    }

    public static String decode(String value, char key1, char key2, char key3) {
        return value;
    }

    public static String decodeSimple(String value, char key1, char key2) {
        return value;
    }

    public static String decodeExtended(String value, char key1, char key2, char key3) {
        return value;
    }
}
