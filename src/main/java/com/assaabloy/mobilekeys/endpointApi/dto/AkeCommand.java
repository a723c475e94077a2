package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/**
 * Setup command carrying APDUs for the AKE with the endpoint's Seos applet.
 */
public class AkeCommand extends SetupCommand {

	private List<String> commands;

	private boolean keepSession;

	public AkeCommand() {
		super(SetupCommandType.AKE);
	}

	public List<String> getCommands() {
		return commands;
	}

	public boolean isKeepSession() {
		return keepSession;
	}
}
