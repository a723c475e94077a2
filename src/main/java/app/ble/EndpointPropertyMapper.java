package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.util.Map;
import java.util.TreeMap;

/**
 * A mapping service that converts internal data types to Endpoint App API properties.
 */
public final class EndpointPropertyMapper {
    private EndpointPropertyMapper() {}

    private static final String SECURE_ELEMENT_TYPE = DecoderRegistry.decodeByChar("", 'R', '\u0004');
    private static final String SSD_DIVERSIFICATION_DATA = null;
    private static final String ISSUER_ID = DecoderRegistry.decode("", '0', '\u00b9', '\0');

    /*
     * Copies the push id, if one is given, into the property map.
     */
    private static void putPushId(ApplicationProperty[] applicationProperties, Map<EndpointApiProperty, String> propertyMap) {
        if (applicationProperties != null) {
            for (ApplicationProperty applicationProperty : applicationProperties) {
                if (applicationProperty.key() == ApplicationProperty.Key.PUSH_ID) {
                    propertyMap.put(EndpointApiProperty.PUSH_ID, applicationProperty.value());
                }
            }
        }
    }


    /**
     * Builds the property map from the client context.
     **/
    public static Map<EndpointApiProperty, String> buildProperties(ClientContext kvs, ApplicationProperty... appProps) {
        return buildPropertyMap(kvs.getEndpointInfo(), kvs.getSession(), kvs.getApiConfiguration(), appProps);
    }


    /**
     * Puts endpoint info to property map.
     */
    private static void putEndpointInfo(EndpointInfo endpointInfo, Map<EndpointApiProperty, String> props) {
        if (endpointInfo == null) {
            return;
        }

        props.put(EndpointApiProperty.HASH_ALG, String.valueOf(endpointInfo.getHashAlgorithm().algorithmId()));
        props.put(EndpointApiProperty.ENC_ALG, String.valueOf(endpointInfo.getEncryptionAlgorithm().algorithmId()));
        props.put(EndpointApiProperty.FILE_SYSTEM_SIZE, endpointInfo.getAllocatedFileSystemSize());
        props.put(EndpointApiProperty.SEOS_VERSION, endpointInfo.getEndpointAppVersion());
        props.put(EndpointApiProperty.TOOLS_VERSION, endpointInfo.getToolsVersion());
        props.put(EndpointApiProperty.FILE_SYSTEM_VERSION, endpointInfo.getFileSystemVersion());
        if (!endpointInfo.isPersonalized()) {
            props.put(EndpointApiProperty.SNMP_USERNAME, endpointInfo.getUsername());
        }

        if (endpointInfo.getSeosId() != null && !endpointInfo.getSeosId().equals(DecoderRegistry.decodeByChar("", '\u0015', '\u0003'))) {
            props.put(EndpointApiProperty.ENDPOINT_ID, endpointInfo.getSeosId());
        }
    }


    /**
     * Puts application info to property map.
     */
    private static void putApplicationInfo(ApiConfiguration configuration, Map<EndpointApiProperty, String> propertyMap) {
        propertyMap.put(EndpointApiProperty.APPLICATION_VERSION, configuration.applicationDescription());
        propertyMap.put(EndpointApiProperty.APPLICATION_ID, configuration.applicationId());
    }


    /**
     * Puts Secure Element defaults to property map.
     */
    private static void putSecureElementDefaults(Map<EndpointApiProperty, String> propertyMap) {
        propertyMap.put(EndpointApiProperty.SECURE_ELEMENT_TYPE, DecoderRegistry.decode("", '\u00e2', '-', '\u0003'));
        propertyMap.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA, SSD_DIVERSIFICATION_DATA);
        propertyMap.put(EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID, DecoderRegistry.decodeByChar("", '\u00a6', '\u0004'));
    }


    /**
     * Creates the property map for an endpoint.
     */
    public static Map<EndpointApiProperty, String> buildPropertyMap(EndpointInfo endpointInfo, SessionRecord sec, ApiConfiguration configuration, ApplicationProperty[] appProps) {

        Map<EndpointApiProperty, String> props = new TreeMap<>();

        putApplicationInfo(configuration, props);
        putPushId(appProps, props);
        putDeviceInfo(sec, props);
        putEndpointInfo(endpointInfo, props);
        putSecureElementDefaults(props);

        return props;
    }

    private static void putDeviceInfo(SessionRecord sec, Map<EndpointApiProperty, String> props) {
        props.put(EndpointApiProperty.OS_VERSION, sec.getSecret());
        props.put(EndpointApiProperty.PUSH_PROVIDER, sec.getNonce());
        props.put(EndpointApiProperty.BLE_CAPABILITY, Boolean.toString(sec.isOpen()));
        props.put(EndpointApiProperty.HCE_CAPABILITY, Boolean.toString(sec.isAllowed()));
        props.put(EndpointApiProperty.NFC_CAPABILITY, Boolean.toString(Boolean.FALSE));
        props.put(EndpointApiProperty.OPEN_MOBILE_API, sec.getDeviceId());
        props.put(EndpointApiProperty.DEVICE_MANUFACTURER, sec.getSessionId());
        props.put(EndpointApiProperty.DEVICE_MODEL, sec.getChecksum());
        props.put(EndpointApiProperty.SIM_OPERATOR, sec.getKey());
        props.put(EndpointApiProperty.ROOT_DETECTED, Boolean.toString(sec.isLocked()));
        props.put(EndpointApiProperty.MOBILE_SDK_VERSION, sec.getVersion());
        props.put(EndpointApiProperty.ACCESS_TOKEN, sec.getUserId());
    }
}
