/*
 * Moves a DualModeController toward peripheral mode only while its central manager reports active:
 * startCentral(PERIPHERAL) runs first, then applyMode(PERIPHERAL, false); if central is inactive,
 * run() does nothing.
 */
package lorvotor;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;

import app.ble.DualModeController;

public final class PeripheralModeTask implements Runnable {
    public final DualModeController modeManager;

    public PeripheralModeTask(DualModeController modeManager) {
        this.modeManager = modeManager;
    }

    @Override
    public final void run() {
        if (DualModeController.getCentralManager(this.modeManager).isActive()) {
            this.modeManager.startCentral(BluetoothMode.PERIPHERAL);
            this.modeManager.applyMode(BluetoothMode.PERIPHERAL, false);
        }
    }
}
