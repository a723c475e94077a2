/*
 * Lists the stages of a reader session; each carries whether it ends the session and whether a
 * reconnect may still be attempted.
 */
package com.assaabloy.mobilekeys.api.ble;

public enum SessionState {
	/**
	 * Only the states up to DISCOVERING allow a reconnect; only CLOSED and TIMEOUT are final.
	 */
	CONNECTING (false, true),
	REQUEST_CONNECTION_PRIORITY (false, true),
	CONNECTED (false, true),
	DISCOVERING (false, true),
	DISCOVERED (false, false),
	REQUESTING_MTU_UPDATE (false, false),
	MTU_UPDATED (false, false),
	SUBSCRIBING (false, false),
	SUBSCRIBED (false, false),
	RECEIVE (false, false),
	TRANSMIT (false, false),
	UNSUBSCRIBED (false, false),
	DISCONNECTING (false, false),
	DISCONNECTED (false, false),
	CLOSED (true, false),
	TIMEOUT (true, false); 

	private final boolean finalState;
	public final boolean isFinal() {
		return finalState;
	}

	private final boolean canReconnect;
	public final boolean canReconnect() {
		return canReconnect;
	}


	private SessionState(boolean isFinal, boolean canReconnect) {
		this.finalState = isFinal;
		this.canReconnect = canReconnect;
	}

}
