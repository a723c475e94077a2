/*
 * Enumerates the endpoint properties and converts in both directions: a constant to its wire name
 * through value(), and a wire name back to a constant through a linear scan in fromValue().
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

/**
 * Each constant carries the property name used on the wire; value() returns that name, not the
 * constant name.
 */
public enum EndpointApiProperty {
    PUBLIC_KEY("publicKey"),
    PUSH_ID("pushId"),
    APPLICATION_VERSION("applicationVersion"),
    SEOS_VERSION("seosVersion"),
    FILE_SYSTEM_VERSION("fileSystemVersion"),
    TOOLS_VERSION("toolsVersion"),
    PUSH_PROVIDER("pushProvider"),
    OS_VERSION("osVersion"),
    MSISDN("msisdn"),
    /**
     * The constant names here are shortened but the wire names are not, so HASH_ALG.value() is
     * "hashAlgorithm" and fromValue("HASH_ALG") finds no match.
     */
    HASH_ALG("hashAlgorithm"),
    ENC_ALG("encryptionAlgorithm"),
    SNMP_BUFFER_SIZE("snmpBufferSize"),
    FILE_SYSTEM_SIZE("fileSystemSize"),
    SECURE_ELEMENT_TYPE("secureElementType"),
    SNMP_USERNAME("snmpUsername"),
    SNMP_ENGINE_ID("snmpEngineId"),
    SSD_DIVERSIFICATION_DATA("ssdDiversificationData"),
    SECURE_ELEMENT_ISSUER_ID("secureElementIssuerId"),
    APPLICATION_ID("applicationId"),
    BLE_CAPABILITY("bleCapability"),
    HCE_CAPABILITY("hceCapability"),
    NFC_CAPABILITY("nfcCapability"),
    OPEN_MOBILE_API("openMobileApi"),
    DEVICE_MANUFACTURER("deviceManufacturer"),
    DEVICE_MODEL("deviceModel"),
    SIM_OPERATOR("simOperator"),
    ROOT_DETECTED("rootDetected"),
    MOBILE_SDK_VERSION("mobileSdkVersion"),
    LAST_SYNC_TIMESTAMP("lastSyncTimestamp"),
    ACCESS_TOKEN("accessToken"),
    SERVER_API_VERSION("serverApiVersion"),
    ENDPOINT_ID("endpointId");

    /**
     * Set only by the constructor and never reassigned, so each constant keeps its wire name.
     */
    private String value;

    EndpointApiProperty(String v) {
        value = v;
    }

    public final String value() {
        return value;
    }

    /**
     * Matches ignoring case. An unknown name, or null, never returns null but throws
     * EnumConstantNotPresentException naming the input.
     */
    public static EndpointApiProperty fromValue(String v) {
        for (EndpointApiProperty property: EndpointApiProperty.values()) {
            // The call is made on the constant's name with v as the argument, so a null v only
            // compares false and falls through to the throw below; fromValue("PUSHID") returns
            // PUSH_ID.
            if (property.value().equalsIgnoreCase(v)) {
                return property;
            }
        }

        throw new EnumConstantNotPresentException(EndpointApiProperty.class, v);
    }
}
