package app.ble;

/**
 * Takes the devices a scanner has found with a reader service.
 */
public interface ScannerCallback {

    ScannedDevice onScanResult(DiscoveredDevice discoveredDevice);
}
