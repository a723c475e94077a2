/*
 * Setup command kinds: PollForMoreData passes POLL and AkeCommand passes AKE.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public enum SetupCommandType {
	POLL,
	AKE
}
