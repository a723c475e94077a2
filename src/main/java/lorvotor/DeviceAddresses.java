package lorvotor;

import app.ble.DecoderRegistry;
import com.assaabloy.mobilekeys.api.ble.Device;

public final class DeviceAddresses {
    public static final String deviceAddress(Device device) {
        String address;
        if (!(device == null || (address = device.address()) == null)) {
            return address;
        }
        return DecoderRegistry.decodeByChar("smkoqzr", '\n', '\u0003');
    }
}
