/*
 * Timeout exception whose long constructor builds its message from milliseconds, so 500 gives
 * "Expired 500 ms.".
 */
package com.assaabloy.protocol.uascp.exception.client;

import com.assaabloy.protocol.uascp.exception.UascpClientException;

public class ClientCommunicationTimeout extends UascpClientException {
    public ClientCommunicationTimeout() {
    }

    public ClientCommunicationTimeout(long t) {
        super("Expired " + Long.toString(t) + " ms.");
    }
}
