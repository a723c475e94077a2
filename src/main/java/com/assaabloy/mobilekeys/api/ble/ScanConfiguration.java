/*
 * Holds the settings a Bluetooth reader scan runs with: lock service codes, each turned into a
 * service and characteristic UUID pair, RSSI sensitivity, scan mode, Bluetooth mode, the supported
 * opening triggers gathered in one OpeningTriggerMediator, and reader connection and scanning
 * parameters. Builder collects values with defaults and hands them to the package-private
 * constructor, which validates the codes, sensitivity, scan mode and trigger list. Scan timeout,
 * cleanup interval, filter builder and scan settings are not stored here but read from the
 * ReaderScanningParams on each call. Changing RSSI sensitivity raises no event.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;
import com.assaabloy.mobilekeys.api.util.InputValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ble.ScanConfigurationBase;
import app.ble.ScanParameters;

/*
 * The ScanConfiguration is the main configuration chunk used in Bluetooth
 * reader scanning.
 *
 * NOTE: Changing the lock service codes or the scan mode notifies a
 * configuration change, and changing the bluetooth mode notifies a mode change.
 */
public class ScanConfiguration extends ScanConfigurationBase implements ScanParameters {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScanConfiguration.class);

    private final boolean allowBackgroundScanning;
    private BluetoothMode bluetoothMode;

    /**
     * Largest value that fits in three bytes, 0xFFFFFF; a lock service code above it would spill
     * past the three bytes the UUID bases leave free.
     */
    private static final int THREE_BYTE_MAX_VALUE = 16777215;

    // a basic 128 bit UUID used both by the reader and the device
    // note: each service and characteristic UUID that is used is identified by
    // the last 3 bytes in its UUID while the first 13 bytes identify the service
    // class. The following 2 values define the 13 constant bytes for the 128 bit service
    // and characteristic class identifiers.
    private static final UUID LOCK_SERVICE_UUID_BASE = UUID.fromString("00009800-0000-1000-8000-00177A000000");
    private static final UUID LOCK_CHARACTERISTIC_UUID_BASE = UUID.fromString("0000AA00-0000-1000-8000-00177A000000");

    // map from lock service codes to corresponding UUIDs
    private Map<Integer, UuidPair> serviceCodeUuids;

    private RssiSensitivity rssiSensitivity;

    private ScanMode scanMode;

    /**
     * Final and built in the constructor, so getRootOpeningTrigger always hands out this one
     * instance.
     */
    private final OpeningTriggerMediator rootOpeningTrigger;
    /**
     * Not set by the constructor; only Builder.build fills it, so a configuration constructed
     * directly keeps it null.
     */
    private SparseArray<byte[]> defaultAdvertisementData;

    private ReaderConnectionParams readerConnectionParams;
    private ReaderScanningParams readerScanningParams;

    /**
     * Constructor for builder
     */
    ScanConfiguration(List<Integer> lockServiceCodes,
                      RssiSensitivity rssiSensitivity,
                      ScanMode scanMode,
                      List<OpeningTrigger> supportedOpeningTriggers,
                      ReaderConnectionParams readerConnectionParams,
                      ReaderScanningParams readerScanningParams,
                      BluetoothMode bluetoothMode,
                      final boolean allowBackgroundScanning) {
        // Builder setters accept null sensitivity or scan mode unchecked, so such values are
        // rejected here, when build is called.
        InputValidator.validateNotNull(supportedOpeningTriggers, "supportedOpeningTriggers");
        InputValidator.validateNotNull(rssiSensitivity,"rssiSensitivity");
        InputValidator.validateNotNull(scanMode, "scanMode");
        // Validates and converts the codes, so construction fails on an empty list or an
        // out-of-range code.
        setLockServiceCodes(lockServiceCodes);

        this.rssiSensitivity=rssiSensitivity;
        this.scanMode=scanMode;
        rootOpeningTrigger = new OpeningTriggerMediator();
        rootOpeningTrigger.addAll(supportedOpeningTriggers);
        this.readerConnectionParams = readerConnectionParams;
        this.readerScanningParams = readerScanningParams;
        this.bluetoothMode = bluetoothMode;
        this.allowBackgroundScanning = allowBackgroundScanning;
    }

    public boolean allowBackgroundScanning() {
        return allowBackgroundScanning;
    }

    public BluetoothMode bluetoothMode() {
        return bluetoothMode;
    }
    @Override
    public android.util.SparseArray<byte[]> defaultAdvertisementVendorData() {
        return defaultAdvertisementData;
    }

    public ReaderConnectionParams getReaderConnectionParams() {
        return readerConnectionParams;
    }

    public ReaderScanningParams getReaderScanningParams() {
        return readerScanningParams;
    }

    public OpeningTriggerMediator getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    @Override
    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        // Returns a new HashMap each time, so callers can add or remove entries without touching
        // this configuration's map; the UuidPair values themselves are shared.
        return new HashMap<>(serviceCodeUuids);
    }

    @Override
    public RssiSensitivity rssiSensitivity() {
        return rssiSensitivity;
    }

    @Override
    public long scanCleanupInterval() {
        return readerScanningParams.getScanCleanupInterval();
    }

    @Override
    public ScanFilter.Builder scanFilterBuilder() {
        return this.readerScanningParams.getScanFilterBuilder();
    }

    @Override
    public ScanMode scanMode() {
        return scanMode;
    }

    @Override
    public ScanSettings scanSettings() {
        return this.readerScanningParams.getScanSettings();
    }

    @Override
    public long scanTimeout() {
        return readerScanningParams.getScanTimeout();
    }

    private UUID constructCharacteristicUuid(int lockServiceCode) {
        // The base ends in three zero bytes, so OR-ing puts the code there: code 0x1234 gives a
        // UUID ending in 001234. Codes are validated positive, so widening to long adds no
        // sign-extended high bits.
        return new UUID(LOCK_CHARACTERISTIC_UUID_BASE.getMostSignificantBits(),
                LOCK_CHARACTERISTIC_UUID_BASE.getLeastSignificantBits() | (long)lockServiceCode);
    }

    private UUID constructServiceUuid(int lockServiceCode) {
        // Same scheme on the service base, so one code yields a service UUID and a characteristic
        // UUID with the same last three bytes.
        return new UUID(LOCK_SERVICE_UUID_BASE.getMostSignificantBits(),
                LOCK_SERVICE_UUID_BASE.getLeastSignificantBits() | (long)lockServiceCode);
    }

    private static BluetoothMode getSupportedBluetoothMode(BluetoothMode bluetoothMode) {
        // A peripheral mode on an API level below 21 is replaced by CENTRAL, and every other
        // request passes through unchanged; a null mode throws NullPointerException when
        // peripheral is read.
        return bluetoothMode.peripheral && Build.VERSION.SDK_INT < 21 ? BluetoothMode.CENTRAL : bluetoothMode;
    }

    private void setLockServiceCodes(List<Integer> lockServiceCodes) {
        InputValidator.validateNotNull(lockServiceCodes,"lockServiceCodes");
        InputValidator.validateNotEmpty(lockServiceCodes,"lockServiceCodes");

        //validate the lockServiceCodes list

        for(Integer lockServiceCode : lockServiceCodes) {
            // Every code is checked before the map is rebuilt, so a bad entry throws and leaves
            // the previous mapping untouched; for example 0 and 16777216 are rejected, while 1 and
            // 16777215 are accepted. A null element throws NullPointerException on unboxing.
            if(lockServiceCode <= 0 || lockServiceCode > THREE_BYTE_MAX_VALUE) {
                throw new IllegalArgumentException("Invalid lock service code: " + lockServiceCode);
            }
        }

        //initialize the serviceCodeUuids

        serviceCodeUuids = new HashMap<Integer, UuidPair>();
        for(Integer lockServiceCode : lockServiceCodes) {
            UUID service = constructServiceUuid(lockServiceCode);
            UUID characteristic = constructCharacteristicUuid(lockServiceCode);
            UuidPair pair = new UuidPair(service, characteristic);
            // Duplicate codes hit the same key with the same UUIDs, so they collapse into one
            // entry.
            serviceCodeUuids.put(lockServiceCode, pair);
        }
    }

    public void setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
        InputValidator.validateNotNull(bluetoothMode, "bluetoothMode");
        // The parameter is replaced by the supported mode before comparing, so a peripheral
        // request on an old API level while already CENTRAL counts as no change and fires no
        // event.
        bluetoothMode = getSupportedBluetoothMode(bluetoothMode);

        final BluetoothMode oldBluetoothMode = this.bluetoothMode;

        if(oldBluetoothMode != bluetoothMode) {
            this.bluetoothMode = bluetoothMode;
            // Called only after the field already holds the new mode, and receives both the old
            // and the new value.
            onBluetoothModeChanged(oldBluetoothMode, bluetoothMode);
        }
    }

    public void setLockServiceCodes(int... lockServiceCodes) {
        List<Integer> serviceCodes = new ArrayList<Integer>();
        for(int lockServiceCode : lockServiceCodes) {
            serviceCodes.add(lockServiceCode);
        }
        // The change event below fires only if this returns normally; an empty or out-of-range set
        // of codes throws first and raises no event.
        setLockServiceCodes(serviceCodes);

        //trigger event for the change
        onScanConfigurationChanged();
    }

    /**
     * Sets the rssi sensitivity according to the given parameter.
     */
    public void setRssiSensitivity(RssiSensitivity rssiSensitivity) {
        InputValidator.validateNotNull(rssiSensitivity,"rssiSensitivity");
        // Unlike the scan mode and lock code setters, this raises no change event.
        this.rssiSensitivity=rssiSensitivity;
    }

    public void setScanMode(ScanMode scanMode) {
        InputValidator.validateNotNull(scanMode, "scanMode");
        this.scanMode = scanMode;
        onScanConfigurationChanged();
    }

    /**
     * Starts from NORMAL sensitivity, OPTIMIZE_POWER_CONSUMPTION scan mode, CENTRAL Bluetooth
     * mode, background scanning off, fresh reader parameter objects and no advertisement data.
     */
    public static class Builder {

        private final List<Integer> lockServiceCodes = new ArrayList<>();
        private RssiSensitivity rssiSensitivity = RssiSensitivity.NORMAL;
        private final List<OpeningTrigger> supportedOpeningTriggers = new ArrayList<OpeningTrigger>();
        private ScanMode scanMode = ScanMode.OPTIMIZE_POWER_CONSUMPTION;
        private ReaderConnectionParams readerConnectionParams = new ReaderConnectionParams();
        private ReaderScanningParams readerScanningParams = new ReaderScanningParams();
        private final SparseArray<byte[]> defaultAdvertisementData = new SparseArray<>();
        private BluetoothMode bluetoothMode = BluetoothMode.CENTRAL;
        private boolean allowBackgroundScanning = false;

        /**
         * Copies the triggers and codes into the builder's lists; the codes are not checked until
         * build.
         */
        public Builder(List<OpeningTrigger> rootOpeningTrigger, Integer... lockServiceCodes) {
            supportedOpeningTriggers.addAll(rootOpeningTrigger);
            this.lockServiceCodes.addAll(Arrays.asList(lockServiceCodes));
        }

        public Builder(OpeningTrigger[] openingTriggers, Integer... lockServiceCodes) {
            this.supportedOpeningTriggers.addAll(Arrays.asList(openingTriggers));
            this.lockServiceCodes.addAll(Arrays.asList(lockServiceCodes));
        }

        public ScanConfiguration build() {
            ScanConfiguration scanConfiguration = new ScanConfiguration(lockServiceCodes, rssiSensitivity, scanMode, supportedOpeningTriggers, readerConnectionParams, readerScanningParams, bluetoothMode, allowBackgroundScanning);
            // Assigned after construction; the built object gets this builder's own SparseArray,
            // so later setDefaultAdvertisementVendorData calls on this builder also show up in
            // that configuration.
            scanConfiguration.defaultAdvertisementData = defaultAdvertisementData;
            return scanConfiguration;
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        public Builder setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
            // Filters the mode through the same API-level check as the instance setter; a null
            // mode throws here rather than at build.
            this.bluetoothMode = getSupportedBluetoothMode(bluetoothMode);
            return this;
        }

        public Builder setDefaultAdvertisementVendorData(int manufacturer, byte[] data) {
            // SparseArray.append with a manufacturer id that is already present replaces its data.
            defaultAdvertisementData.append(manufacturer, data);
            return this;
        }

        public Builder setReaderConnectionParams(ReaderConnectionParams readerConnectionParams) {
            this.readerConnectionParams = readerConnectionParams;
            return this;
        }

        public Builder setReaderScanningParams(ReaderScanningParams readerScanningParams) {
            this.readerScanningParams = readerScanningParams;
            return this;
        }

        /**
         * Null is accepted here but rejected when build runs.
         */
        public Builder setRssiSensitivity(RssiSensitivity rssiSensitivity) {
            this.rssiSensitivity = rssiSensitivity;
            return this;
        }

        public Builder setScanMode(ScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }
    }
}
