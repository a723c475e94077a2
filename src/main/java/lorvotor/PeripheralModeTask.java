package lorvotor;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;

public final class PeripheralModeTask implements Runnable {
    public final BluetoothModeManager modeManager;

    public PeripheralModeTask(BluetoothModeManager modeManager) {
        this.modeManager = modeManager;
    }

    @Override
    public final void run() {
        // Switches to peripheral mode only while the central manager is active. Otherwise it does
        // nothing.
        if (BluetoothModeManager.getCentralManager(this.modeManager).isActive()) {
            this.modeManager.startCentral(BluetoothMode.PERIPHERAL);
            this.modeManager.applyMode(BluetoothMode.PERIPHERAL, false);
        }
    }
}
