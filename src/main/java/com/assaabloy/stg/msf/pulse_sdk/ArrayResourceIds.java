package com.assaabloy.stg.msf.pulse_sdk;

/**This is a Resource file that contain all the Resource IDs of the string-arrays used in the app.
 */

public final class ArrayResourceIds {
	/**
	 * These values must stay equal to the IDs generated for the app's string-array resources.
	 */
	public static final int diag_trouble_codes = 0x7f030000;
	
	public static final int diagnose_32_error_codes = 0x7f030001;

	public static final int internal_environment_array = 0x7f030002;
	
	public static final int msfss_environment_array = 0x7f030003;
	
	public static final int search_field_array = 0x7f030004;
}
