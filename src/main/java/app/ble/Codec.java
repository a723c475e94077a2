/*
 * Each call returns an ApiResponse directly, except prepareRequest, whose Function0 yields the
 * response only when invoked; GET and POST are the only methods.
 */
package app.ble;

import kotlin.jvm.functions.Function0;

/**
 * HTTP requests to the key SDK's servers.
 */
public interface Codec {

    enum HttpMethod {
        GET,
        POST
    }

    ApiResponse send(String url, HttpMethod method);

    ApiResponse sendRequest(String url, String contentType, String body, HttpMethod method);

    ApiResponse sendWithBody(String url, String body, HttpMethod method);

    Function0<ApiResponse> prepareRequest(String url, HttpMethod method);
}
