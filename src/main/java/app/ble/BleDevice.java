package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;

/**
 * Adds a mutable authenticated flag to the library Device; it starts false for each new instance
 * and callers set and read it.
 */
public class BleDevice extends Device {

	private boolean authenticated;

	public BleDevice(String serviceCode, String deviceAddress) {
		super(serviceCode, deviceAddress);
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean isAuthenticated) {
		this.authenticated = isAuthenticated;
	}

}
