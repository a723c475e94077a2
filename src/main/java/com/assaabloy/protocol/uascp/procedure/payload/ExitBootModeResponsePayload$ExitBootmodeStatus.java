/*
 * Exit-boot-mode status values, each listed code equal to the constant's ordinal, from SUCCESS 0
 * to UNKNOWN_STATUS 4.
 */
package com.assaabloy.protocol.uascp.procedure.payload;

public enum ExitBootModeResponsePayload$ExitBootmodeStatus {
	SUCCESS          ((byte)0),
	PENDING          ((byte)1),
	INVALID_IMAGE    ((byte)2),
	NOT_IN_BOOT_MODE ((byte)3),
	UNKNOWN_STATUS   ((byte)4);

	ExitBootModeResponsePayload$ExitBootmodeStatus(byte code) {}
}
