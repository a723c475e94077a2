/*
 * Keeps the scan configuration and network reader controller handed in at construction and turns
 * on the HCE service component on request. The NFC parameters are accepted by the constructor but
 * not stored.
 */
package core;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkReaderController;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

public class ReaderConnectionControllerImpl implements ReaderConnectionController {

    private final Context context;
    private final ScanConfiguration scanConfiguration;
    private final NetworkReaderController networkReaderController;

    public ReaderConnectionControllerImpl(Context context, ScanConfiguration scanConfiguration, NfcParameters nfcParameters, NetworkReaderController networkReaderController) {
        this.context = context;
        this.scanConfiguration = scanConfiguration;
        this.networkReaderController = networkReaderController;
    }

    @Override
    public void enableHce() {
        // Enables the HceService component of this package through the component toggle; nothing
        // in this class turns it off again.
        AndroidComponentUtil.toggleComponent(context, HceService.class, true);
    }

    @Override
    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    /**
     * Returns the controller passed to the constructor, which is null if null was passed.
     */
    public NetworkReaderController getNetworkReaderController() {
        return networkReaderController;
    }
}
