/*
 * Scans for Bluetooth LE devices with the legacy BluetoothAdapter.startLeScan API and turns
 * matching advertisements into DiscoveredDevice deliveries. Each advertisement reaches onLeScan in
 * the inner callback, which routes through dispatchScanResult to onScanResult. There the service
 * UUID is compared with every configured lock service UUID, and each match schedules a task that
 * builds a DiscoveredDevice, hands it to onDeviceScanned and releases it. A ScreenOnOffReceiver
 * created in the constructor pauses scanning when the screen turns off and resumes it when the
 * screen turns on.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(18)
public class BleScanner2 extends BleScanner implements ScreenOnOffReceiver.ScreenOnOffListener {

  private static final Logger LOG = LoggerFactory.getLogger(BleScanner2.class);

  private final ScreenOnOffReceiver screenReceiver;

  /**
   * One shared instance, because stopLeScan must receive the same callback that startLeScan
   * registered, or the running scan is not stopped.
   */
  private final ScanCallback2 scanCallback = new ScanCallback2();

  public BleScanner2(Context context, Scheduler scheduler, ScanParameters config, ScannerCallback scannerCallback) {
    super(context, scheduler, config, scannerCallback);
    screenReceiver = new ScreenOnOffReceiver(this, context);
  }

  public class ScanCallback2 implements BluetoothAdapter.LeScanCallback {

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] leAdvertisement) {
      dispatchScanResult(BleScanner2.this, device, rssi, leAdvertisement);
    }
  }

  @Override
  public void releaseReceiver() {
    screenReceiver.unRegister();
  }

  @Override
  public boolean canScan() {
    // All three conditions must hold: Bluetooth is on, the screen is interactive and scanning is
    // not suspended.
    return isBluetoothEnabled() && ScreenState.isScreenInteractive(context)
      && !isScanningSuspended();
  }

  /**
   * Returns true on every path, including when there is no adapter or stopLeScan throws.
   */
  @Override
  public boolean stopScan() {
    try {
      BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
      if (null != bluetoothAdapter) {
        bluetoothAdapter.stopLeScan(scanCallback);
      }
    } catch (Exception ignored) {
      return true;
    }
    return true;
  }

  private void onScanResult(BluetoothDevice device, int rssi, byte[] scanBytes) {
    final UUID uuid = AdvertisementVendorData.extractServiceUuid(scanBytes);
    // The timestamp is taken when the advertisement arrives, not when the scheduled task later
    // runs.
    final long ms = SystemClock.elapsedRealtime();
    // Every matching pair schedules its own task, so two configured entries with the same service
    // UUID deliver the same advertisement twice.
    for (UuidPair uuidPair : apiConfiguration.lockServiceCodeUuids().values()) {
      if (uuidPair.getServiceUuid().equals(uuid)) {
        class ConnectTask implements Runnable {
          @Override
          public void run() {

            try {
              DiscoveredDevice discoveredDevice = DiscoveredDevice.create(device.getAddress(), rssi, scanBytes, ms);
              deliverDevice(BleScanner2.this, discoveredDevice);
              // The device is released as soon as onDeviceScanned returns.
              discoveredDevice.release();
            } catch (SecurityException e) {
              getLogger();
              e.getMessage();
            }

          }
        }
        scheduler.scheduleTask(new ConnectTask());
      }
    }
  }

  public static void dispatchScanResult(BleScanner2 bleScanner2, BluetoothDevice device, int rssi, byte[] scanBytes) {
    bleScanner2.onScanResult(device, rssi, scanBytes);
  }

  @Override
  public boolean startScan() {
    try {
      BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
      // A null adapter throws NullPointerException here, which the generic catch turns into a
      // false result.
      return bluetoothAdapter.startLeScan(scanCallback);
    } catch (SecurityException e) {
      e.getMessage();
    } catch (Exception e) {
      e.getMessage();
    }
    return false;
  }

  @Override
  public void onDestroy() {
    screenReceiver.unRegister();
  }

  @Override
  public void onScreenOff() {
    pauseScanning();
  }

  @Override
  public void onScreenOn() {
    // Undoes the pause made in onScreenOff.
    resumeScanning(0L);
  }

  @Override
  public void resetScreenListener() {
    super.resetScreenListener();
    // Unregistering first keeps the receiver from being registered twice.
    screenReceiver.unRegister();
    screenReceiver.register();
  }

  /**
   * These lifecycle callbacks do nothing, because scanning follows the screen receiver instead.
   */
  @Override
  public void onStart() {
    //no-op
  }

  @Override
  public void onStop() {
    //no-op
  }

  @Override
  public void onPause() {
    //no-op
  }

  @Override
  public void onResume() {
    //no-op
  }

  public static void deliverDevice(BleScanner2 bleScanner2, DiscoveredDevice discoveredDevice) {
    bleScanner2.onDeviceScanned(discoveredDevice);
  }

  public static Logger getLogger() {
    return LOG;
  }
}
