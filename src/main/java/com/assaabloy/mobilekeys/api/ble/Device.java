package com.assaabloy.mobilekeys.api.ble;

/**
 * A BLE device by its name and address.
 */
public class Device {
    private final String name;
    private final String address;

    public Device(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String address() {
        return address;
    }
}
