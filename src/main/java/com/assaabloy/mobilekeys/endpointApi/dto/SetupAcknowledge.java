/*
 * Holds a command status and a list of response APDU strings, set and read through plain
 * accessors.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

public class SetupAcknowledge {

	private CommandStatus commandStatus;

	private List<String> responseApdus;

	public CommandStatus getCommandStatus() {
		return commandStatus;
	}

	public List<String> getResponseApdus() {
		return responseApdus;
	}

	public void setCommandStatus(CommandStatus commandStatus) {
		this.commandStatus = commandStatus;
	}

	public void setResponseApdus(List<String> responseApdus) {
		this.responseApdus = responseApdus;
	}

	/**
	 * Sets the status and returns this same object, so calls can be chained.
	 */
	public SetupAcknowledge withCommandStatus(CommandStatus commandStatus) {
		this.setCommandStatus(commandStatus);
		return this;
	}
}
