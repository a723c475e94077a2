package com.assaabloy.mobilekeys.endpointApi.dto;

/**
 * Setup command asking the client to wait and ask again.
 */
public class PollForMoreData extends SetupCommand {

	private long pollIntervalMillis;

	public PollForMoreData() {
		super(SetupCommandType.POLL);
	}

	public long getPollIntervalMillis() {
		return pollIntervalMillis;
	}
}
