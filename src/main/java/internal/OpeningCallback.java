package internal;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

/**
 * Opens a reader over the network instead of BLE.
 */
public interface OpeningCallback {

    /**
     * @param isSuggested true where a failed network opening may fall back to BLE.
     */
    void run(Reader reader, OpeningType openingType, boolean isSuggested);
}
