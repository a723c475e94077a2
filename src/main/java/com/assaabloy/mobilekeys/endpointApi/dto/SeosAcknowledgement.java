/*
 * Reply to a server command, made of a status and the response APDUs as text. The with methods
 * return this, so calls chain.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

public class SeosAcknowledgement {

	private CommandStatus commandStatus;

	private List<String> responseApdus;

	public void setCommandStatus(CommandStatus commandStatus) {
		this.commandStatus = commandStatus;
	}

	public SeosAcknowledgement withCommandStatus(CommandStatus commandStatus) {
		this.setCommandStatus(commandStatus);
		return this;
	}

	public SeosAcknowledgement withResponseApdus(List<String> responseApdus) {
		this.responseApdus = responseApdus;
		return this;
	}
}
