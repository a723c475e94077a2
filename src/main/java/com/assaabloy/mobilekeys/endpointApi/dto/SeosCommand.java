package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/**
 * A command of an endpoint update or unregistration, read from the server's JSON.
 */
public class SeosCommand {

	private String commandId;

	private SeosCommandType seosCommandType;

	private long pollIntervalMillis;

	private List<String> snmpApdus;

	public String getCommandId() {
		return commandId;
	}

	public SeosCommandType getSeosCommandType() {
		return seosCommandType;
	}

	public long getPollIntervalMillis() {
		return pollIntervalMillis;
	}

	public List<String> getSnmpApdus() {
		return snmpApdus;
	}
}
