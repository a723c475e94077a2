package app.ble;

// Hidden-string facade: each member returns its string argument as it is.
public final class vvvnnn {

    private vvvnnn() {
    }

    public static String b043B043B043Bл043B043Bл(String value, char key1, char key2, char key3) {
        return value;
    }

    public static String b043Bлл043B043B043Bл(String value, char key1, char key2) {
        return value;
    }
}
