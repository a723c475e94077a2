/*
 * Subclasses call the two protected methods when the Bluetooth mode or scan configuration changes;
 * each call loops over the listeners in registration order.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners about changes of a scan configuration.
 */
public abstract class ScanConfigurationBase {

    /**
     * Copy-on-write, so a listener may add or clear listeners during a notification without
     * breaking the loop, which sees the list as it was when it began.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    protected void onBluetoothModeChanged(BluetoothMode oldMode, BluetoothMode newMode) {
        for (Listener listener : listeners) {
            listener.onModeChanged(oldMode, newMode);
        }
    }

    protected void onScanConfigurationChanged() {
        for (Listener listener : listeners) {
            listener.onConfigChanged();
        }
    }

    public interface Listener {

        void onModeChanged(BluetoothMode currentMode, BluetoothMode newMode);

        void onConfigChanged();

        default void stopDualMode() {
        }
    }
}
