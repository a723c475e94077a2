package app.ble;

// Hidden-string facade: each member returns its string argument as it is.
public final class KeyRegistry {

    private KeyRegistry() {
    }

    public static String getPrefKey(String value, char key1, char key2) {
        return value;
    }

    public static String getPrefKeyExtended(String value, char key1, char key2, char key3) {
        return value;
    }
}
