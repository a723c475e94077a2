/*
 * Kinds of server command carried in SeosCommand's seosCommandType field.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public enum SeosCommandType {
	POLL,
	UNINSTALL,
	ISSUE,
	REVOKE,
	UPDATE
}
