/*
 * Message-less UascpClientException subtype marking a communication that is still pending.
 */
package com.assaabloy.protocol.uascp.exception.client;

import com.assaabloy.protocol.uascp.exception.UascpClientException;

public class ClientCommunicationPending extends UascpClientException {
}
