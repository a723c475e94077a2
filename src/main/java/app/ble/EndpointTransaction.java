package app.ble;

import com.assaabloy.mobilekeys.api.LorvoTorCallback;

/**
 * A TSM session for one endpoint operation: the first request names the operation, then the
 * server's commands are run and acknowledged until it sends no more.
 */
public class EndpointTransaction extends SeosTransaction {

    private final String operation;

    public EndpointTransaction(String operation, String baseUrl, String endpointId, SessionRecord session,
                               Codec codec, SeosAppletManager store, LorvoTorCallback callback,
                               EventListener eventListener) {
        super(baseUrl, endpointId, session, codec, store, callback, eventListener);
        this.operation = operation;
    }

    @Override
    public ApiResponse createSession(Codec codec) {
        return codec.sendWithBody(LogMessages.formatOptionalUrl(getSessionId(), getEndpointId(), operation, getSessionKey()),
                "", Codec.HttpMethod.POST);
    }
}
