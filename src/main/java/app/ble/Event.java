package app.ble;

import java.util.Collections;
import java.util.Map;

/**
 * A tracked event: its type, its attributes and its numeric values.
 */
public interface Event {

    AttributeType getType();

    Map<String, Object> getAttributes();

    Map<String, Number> getNumbers();

    enum AttributeType {
        TRACKING("tracking"),
        VALUE_PAIR("value_pair"),
        STATUS_CODE("status_code"),
        STATUS("status"),
        RESULT("result"),
        ERROR("error"),
        ERROR_DETAILS("error_details"),
        ERROR_REPORT("error_report"),
        CODE("code"),
        INTEGER("integer"),
        DEFAULT("default"),
        DEFAULT_CATEGORY("default_category"),
        ALTERNATE_CATEGORY("alternate_category"),
        LIST("list"),
        NAMED_LIST("named_list"),
        MOBILE_KEYS_TAG("mobile_keys_tag"),
        KEY_ISSUED("key_issued"),
        KEY_REVOKED("key_revoked"),
        KEY_UPDATED("key_updated"),
        OVER_LIMIT("over_limit");

        public final String value;

        AttributeType(String value) {
            this.value = value;
        }

        /**
         * @return the type whose value is the given one
         * @throws IllegalArgumentException if no type has that value
         */
        public static AttributeType of(String value) {
            for (AttributeType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            throw new IllegalArgumentException(value);
        }

        /**
         * @return the type as a property map, keyed by the type's name
         */
        public Map<String, Object> toProperties() {
            return Collections.<String, Object>singletonMap(name(), value);
        }
    }
}
