/*
 * Outcome a SeosAcknowledgement reports: the command either succeeded or failed.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public enum CommandStatus {
	OK,
	FAILED
}
