package app.ble;

import java.util.UUID;

/**
 * What the vendor data of an advertisement tells about a reader: the service it was found with,
 * its features, its name and the manufacturer id the data came under.
 */
public class AddressType {

    private final UUID uuid;
    private final DeviceFeatures features;
    private final String address;
    private final int manufacturerId;

    public AddressType(UUID uuid, DeviceFeatures features, String address, int manufacturerId) {
        this.uuid = uuid;
        this.features = features;
        this.address = address;
        this.manufacturerId = manufacturerId;
    }

    public UUID getUuid() {
        return uuid;
    }

    public DeviceFeatures features() {
        return features;
    }

    public String getAddress() {
        return address;
    }

    public int getManufacturerId() {
        return manufacturerId;
    }
}
