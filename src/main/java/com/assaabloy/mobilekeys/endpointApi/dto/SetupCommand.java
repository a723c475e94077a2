/*
 * Base for setup commands. Each subclass fixes its SetupCommandType through the constructor, while
 * commandId stays mutable through the setter or the chaining withCommandId.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public abstract class SetupCommand {

	private String commandId;

	private final SetupCommandType commandType;

	/**
	 * commandType is fixed at construction; only commandId can change later.
	 */
	public SetupCommand (SetupCommandType commandType) {
		this.commandType = commandType;
	}

	public String getCommandId() {
		return commandId;
	}

	public SetupCommandType getCommandType() {
		return commandType;
	}

	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	@SuppressWarnings("unchecked")
	public <T extends SetupCommand> T withCommandId(String commandId) {
		this.setCommandId(commandId);
		// The cast is unchecked: T comes from the caller's target type, so a mismatched subclass
		// fails with ClassCastException at the call site.
		return (T) this;
	}
}
