package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Base of the reader scanners: holds the scan configuration, starts and pauses the scan, and hands
 * every device found with a reader service to the scanner callback.
 */
public abstract class BleScanner implements LifecycleAware {

    protected final Context context;
    protected final Scheduler scheduler;
    protected final ScanParameters apiConfiguration;
    private final ScannerCallback scannerCallback;
    private boolean scanningSuspended;

    private final Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            if (canScan()) {
                startScan();
            }
        }
    };

    public BleScanner(Context context, Scheduler scheduler, ScanParameters config, ScannerCallback scannerCallback) {
        this.context = context;
        this.scheduler = scheduler;
        this.apiConfiguration = config;
        this.scannerCallback = scannerCallback;
    }

    public abstract void releaseReceiver();

    public abstract boolean canScan();

    public abstract boolean stopScan();

    public abstract boolean startScan();

    public abstract void onDestroy();

    protected BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    protected boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    protected boolean isScanningSuspended() {
        return scanningSuspended;
    }

    /**
     * Starts the scan unless scanning is suspended.
     */
    public void start() {
        if (!scanningSuspended) {
            startScan();
        }
    }

    public void pauseScanning() {
        scanningSuspended = true;
        stopScan();
    }

    /**
     * Starts the scan after the delay (ms), if the scanner can scan by then.
     */
    public void resumeScanning(long delay) {
        scanningSuspended = false;
        scheduler.offerTaskTimed(resumeTask, delay);
    }

    public void resetScreenListener() {
    }

    protected void onDeviceScanned(DiscoveredDevice discoveredDevice) {
        scannerCallback.onScanResult(discoveredDevice);
    }
}
