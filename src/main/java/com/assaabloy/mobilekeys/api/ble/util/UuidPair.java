package com.assaabloy.mobilekeys.api.ble.util;

import java.util.UUID;

/**
 * The service UUID of a lock service code and the characteristic UUID that goes with it.
 */
public class UuidPair {

    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    public UuidPair(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }
}
