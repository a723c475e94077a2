/*
 * Feeds advertisements through the LE scan callback that BleScanner2 registers on a Robolectric
 * Bluetooth adapter, then reads the ReaderScanner's list to check which advertisements become
 * readers, their proximity range and what the tap trigger decides. A Scheduler proxy runs posted
 * tasks at once, so each scan's effect is visible as soon as onLeScan returns. Further tests cover
 * shutdown of timed tasks, a BleScanner3 restarted in another mode, and KeyScanService building
 * its scanner once permissions and SDK initialization are in place.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import com.assaabloy.mobilekeys.api.LorvoTorApi;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lorvotor.QuitLooperTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Scanned advertisements through BleScanner2 into ReaderScanner, and the tap trigger on the readers. */
@RunWith(RobolectricTestRunner.class)
public class ReaderScanTest {

    // Lock service code 1: service 00009800-0000-1000-8000-00177A000001, little-endian in the advertisement.
    private static final byte[] WITH_SERVICE = {2, 0x01, 0x06, 17, 0x07,
            0x01, 0x00, 0x00, 0x7A, 0x17, 0x00, 0x00, (byte) 0x80, 0x00, 0x10, 0x00, 0x00, 0x00, (byte) 0x98, 0x00, 0x00};
    /**
     * An advertisement without the reader service, used as the case that must not produce a
     * reader.
     */
    private static final byte[] WITHOUT_SERVICE = {2, 0x01, 0x06, 3, 0x03, 0x0F, 0x18};

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Runs the Runnable passed to scheduleTask or offerTaskTimed immediately, whatever delay comes
     * with it, and answers true for boolean methods and null otherwise, so work the scanners post
     * happens inside the call that posted it.
     */
    private final Scheduler runNow = (Scheduler) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{Scheduler.class}, (proxy, method, args) -> {
                // The null check covers methods called without arguments; every other scheduler
                // method does nothing.
                if (args != null && args[0] instanceof Runnable && method.getName().matches("scheduleTask|offerTaskTimed")) {
                    ((Runnable) args[0]).run();
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });
    private TapOpeningTrigger tap;
    private ScanConfiguration config;
    private ReaderScanner readers;
    private BluetoothAdapter.LeScanCallback callback;

    @Before
    public void setUp() {
        tap = new TapOpeningTrigger(context);
        // Reader features by default: version 1, proximity RSSI -60 (low/normal/high), motion -75, no flags, PROXIMITY.
        config = new ScanConfiguration.Builder(new OpeningTrigger[]{tap}, 1)
                .setDefaultAdvertisementVendorData(0x012D, new byte[]{1, -60, -60, -60, -75, 0, 1}).build();
        readers = readerScanner(runNow);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // startScan directly: canScan reads ScreenState, whose hidden service name gives no PowerManager.
        new BleScanner2(context, runNow, config, readers).startScan();
        // The one LE callback BleScanner2 registered; scan delivers advertisements through it as
        // the system would, and iterator().next() throws if none was registered, failing setUp.
        callback = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        // The root opening trigger is created, with a null argument, and started after the
        // scanner, before any test passes readers to tap.
        config.getRootOpeningTrigger().create(null);
        config.getRootOpeningTrigger().start();
    }

    /**
     * Builds a ReaderScanner on the given scheduler with listeners that do nothing; the last
     * argument maps every address to a function returning the RSSI unchanged, so readers see
     * exactly the RSSI passed to scan.
     */
    private ReaderScanner readerScanner(Scheduler scheduler) {
        return new ReaderScanner(config, scheduler, new DeviceListener() {
            public void onDeviceFound(TrackedDevice device) { }
            public void onDeviceLost(TrackedDevice device) { }
            public void onDeviceUpdated(TrackedDevice device) { }
        }, new LifecycleAware() { }, address -> rssi -> rssi);
    }

    /**
     * Looks up the device for the address, hands the advertisement and RSSI to the captured
     * callback, and returns the scanner's current readers; with runNow the list already reflects
     * this scan.
     */
    private List<Reader> scan(String address, int rssi, byte[] advertisement) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        callback.onLeScan(device, rssi, advertisement);
        return readers.getDevices();
    }

    @Test
    public void advertisementWithTheReaderServiceIsAReaderInRange_otherIsNot() {
        assertTrue(scan("00:11:22:33:44:55", -50, WITHOUT_SERVICE).isEmpty());

        List<Reader> found = scan("00:11:22:33:44:66", -50, WITH_SERVICE);
        assertEquals(1, found.size());
        assertEquals("00:11:22:33:44:66", found.get(0).address());
        // -50 is stronger than the -60 proximity RSSI from the vendor data, so the reader is in
        // range, and PROXIMITY comes from the default opening type there.
        assertTrue(found.get(0).isInProximityRange());
        assertTrue(found.get(0).supportsOpeningType(OpeningType.PROXIMITY));
    }

    @Test
    public void tapTriggerOpensAReaderOnlyWhileItsRssiIsInProximityRange() {
        // -70 is weaker than -60, so the reader is out of range and tap takes no action.
        Reader far = scan("00:11:22:33:44:77", -70, WITH_SERVICE).get(0);
        assertFalse(far.isInProximityRange());
        assertEquals(OpeningTriggerAction.OpeningAction.NONE, tap.scanReceived(far).action());

        // The same address rescanned at -55, now inside -60: tap opens it once, by proximity.
        Reader near = scan("00:11:22:33:44:77", -55, WITH_SERVICE).get(0);
        OpeningTriggerAction action = tap.scanReceived(near);
        assertEquals(OpeningTriggerAction.OpeningAction.OPEN, action.action());
        assertEquals(OpeningType.PROXIMITY, action.openingType());
        // Still in range: the same reader is not opened again.
        assertEquals(OpeningTriggerAction.OpeningAction.NONE, tap.scanReceived(scan("00:11:22:33:44:77", -55, WITH_SERVICE).get(0)).action());
    }

    @Test
    public void shutdownLeavesNoCleanupPending() {
        // Timed tasks stay pending until offerTask takes them off, as on a Handler.
        Set<Object> pending = new HashSet<>();
        // A scheduler that never runs tasks and only tracks timed ones; shutdown right after
        // construction must take off, through offerTask, every timed task the scanner has posted.
        readerScanner((Scheduler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Scheduler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("offerTaskTimed")) {
                        pending.add(args[0]);
                    } else if (method.getName().equals("offerTask")) {
                        pending.remove(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                })).shutdown();
        assertTrue(pending.isEmpty());
    }

    @Test
    public void aScanStartedAgainInAnotherModeLeavesNoEarlierScanRunning() {
        // Scanning is started with onStart, then again with start after the mode changes; a
        // callback still registered from the scan before the change would fail the assert after
        // stopScan.
        BleScanner3 scanner = new BleScanner3(context, runNow, config, readers);
        scanner.onStart();
        config.setScanMode(ScanMode.OPTIMIZE_PERFORMANCE);
        scanner.start();
        scanner.stopScan();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /** The scan service, less its scanner: building one throws, after quitting the scanner's looper. */
    public static class ScanServiceWithoutScanner extends KeyScanService {
        @Override
        public ScanConfiguration getScanConfiguration() {
            // No opening triggers: this service is only used up to the point where its scanner
            // would be built.
            return new ScanConfiguration.Builder(new OpeningTrigger[0], 1).build();
        }

        @Override
        public DualModeController createScanner(ScanConfiguration scanConfig, LooperExecutor executor) {
            executor.scheduleTask(new QuitLooperTask(executor));
            throw new UnsupportedOperationException();
        }
    }

    @Test
    public void aScanServiceThatStoppedItselfForWantOfPermissionsBuildsItsScannerWhenStartedWithThem() {
        ServiceController<ScanServiceWithoutScanner> service = Robolectric.buildService(ScanServiceWithoutScanner.class).create();
        service.startCommand(0, 1); // no Bluetooth or location permission yet: it stops itself
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // Permissions and the BLE feature are granted only now, so the first start above saw
        // neither.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // As if the SDK were initialized; set back afterwards, as LorvoTorApiFacade initializes it once per process.
        boolean initialized = ReflectionHelpers.getField(LorvoTorApi.getInstance(), "initialized");
        ReflectionHelpers.setField(LorvoTorApi.getInstance(), "initialized", true);
        try {
            // createScanner's exception surfacing through startCommand shows that the second start
            // reached the step that builds the scanner.
            assertThrows(UnsupportedOperationException.class, () -> service.startCommand(0, 2));
        } finally {
            ReflectionHelpers.setField(LorvoTorApi.getInstance(), "initialized", initialized);
            // Stops the service started above, so no later test shares it.
            KeyScanService.stopScanService(context);
        }
    }
}
