/*
 * Client-side exception for a communication failure, with an optional message passed up to
 * UascpClientException.
 */
package com.assaabloy.protocol.uascp.exception.client;

import com.assaabloy.protocol.uascp.exception.UascpClientException;

public class ClientCommunicationError extends UascpClientException {
    public ClientCommunicationError() {
    }

    public ClientCommunicationError(String message) {
        super(message);
    }
}
