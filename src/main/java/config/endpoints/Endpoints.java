/*
 * Holds static lookup tables for backend environments. ENVIRONMENT_NAMES maps a display name to a
 * base URL, and that URL is the key into CLIENT_IDS for the client identifier and into CONFIG_URLS
 * for the configuration endpoint.
 */
package config.endpoints;

import java.util.HashMap;
import java.util.Map;

public final class Endpoints {

    /**
     * Three of the four base URLs share the same client identifier.
     */
    public static final Map<String, String> CLIENT_IDS = new HashMap<String, String>() {
        {
            put("https://dev.lockadmin.example", "YOUR_CLIENT_ID_1");
            put("https://west.lockadmin.example", "YOUR_CLIENT_ID_2");
            put("https://east.lockadmin.example", "YOUR_CLIENT_ID_2");
            put("https://preview.lockadmin.example", "YOUR_CLIENT_ID_2");
        }
    };
    public static final Map<String, String> ENVIRONMENT_NAMES = new HashMap<String, String>() {
        {
            put("Integration", "https://dev.lockadmin.example");
            put("MF Production", "https://west.lockadmin.example");
            put("Pulse Production", "https://east.lockadmin.example");
            put("HID Integration", "https://preview.lockadmin.example");
        }
    };
    /**
     * Each value is its key with a config path segment and a trailing slash appended.
     */
    public static final Map<String, String> CONFIG_URLS = new HashMap<String, String>() {
        {
            put("https://dev.lockadmin.example", "https://dev.lockadmin.example/config/");
            put("https://west.lockadmin.example", "https://west.lockadmin.example/config/");
            put("https://east.lockadmin.example", "https://east.lockadmin.example/config/");
            put("https://preview.lockadmin.example", "https://preview.lockadmin.example/config/");
        }
    };
}
