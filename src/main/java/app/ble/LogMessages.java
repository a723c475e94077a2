package app.ble;

public class LogMessages {
    private LogMessages() {
    }

    public static String formatRequestUrl(String baseUrl, String endpoint, String requestId, String userId) {
        Object[] objects = { baseUrl, endpoint, (requestId != null) ? new StringBuilder(DecoderRegistry.decode("", '\u001a', '\0'))
                .append(requestId)
                .toString() : "", userId };
        return String.format(DecoderRegistry.decode("", '\u0004', '\0'), objects);
    }

    public static String formatPath(String path, String id, String phoneId) {
        Object[] obj = {path, id, phoneId};
        return String.format(DecoderRegistry.decodeExtended("", '5', '\u0090', '\u0001'), obj);
    }

    public static String formatEndpointPath(String path, String endpoint, String phoneId) {
        Object[] obj = {path, endpoint, phoneId};
        return String.format(DecoderRegistry.decode("", '\u00ce', '\u0001'), obj);
    }

    public static String formatUrlWithArg(String baseUrl, String argument) {
        Object[] objects = { baseUrl, argument };
        return String.format(DecoderRegistry.decodeExtended("", '\u00a7', '"', '\u0002'), objects);
    }

    public static String formatEndpointUrl(String baseUrl, String id, String value) {
        String str = DecoderRegistry.decodeExtended("", '\\', 'w', '\0');
        Object[] objects = { baseUrl, id, value };
        return String.format(str, objects);
    }

    public static String formatOptionalUrl(String baseUrl, String segment, String optionalSegment, String suffix) {
        Object[] objects = { baseUrl, segment, (optionalSegment != null) ? new StringBuilder(DecoderRegistry.decodeExtended("\r", '\u00ce', '\u00f0', '\0'))
                .append(optionalSegment)
                .toString() : "", suffix };
        return String.format(DecoderRegistry.decode("", '\u0012', '\0'), objects);
    }

    public static String formatResourceUrl(String baseUrl, String resource) {
        String str = DecoderRegistry.decodeExtended("", 't', '\u0087', '\u0001');
        Object[] objects = { baseUrl, resource };
        return String.format(str, objects);
    }
}
