/*
 * Tests ScanConfiguration built with no opening triggers and a list of lock service codes. It
 * checks how each code becomes a service and characteristic UUID pair, which code lists are
 * refused both when building and by setLockServiceCodes, and which setters notify registered
 * listeners.
 */
package com.assaabloy.mobilekeys.api.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ble.ScanConfigurationBase;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScanConfigurationTest {

    /**
     * Records each listener callback as text, "old->new" for mode changes and "config" for
     * configuration changes, in call order.
     */
    private static final class Recorder implements ScanConfigurationBase.Listener {
        final List<String> events = new ArrayList<>();

        @Override public void onModeChanged(BluetoothMode currentMode, BluetoothMode newMode) {
            events.add(currentMode + "->" + newMode);
        }

        @Override public void onConfigChanged() {
            events.add("config");
        }
    }

    private static ScanConfiguration build(Integer... codes) {
        return new ScanConfiguration.Builder(new OpeningTrigger[0], codes).build();
    }

    @Test
    public void lockServiceCodeFillsLowThreeBytesOfServiceAndCharacteristicUuid() {
        // Each code becomes a map key, and its three bytes fill the last three bytes of both
        // UUIDs, e.g. 0x000102 ends in ...00177A000102 and 0xFFFFFF ends in ...00177AFFFFFF.
        Map<Integer, UuidPair> uuids = build(0x000102, 0xFFFFFF).lockServiceCodeUuids();

        assertEquals(2, uuids.size());
        assertEquals(UUID.fromString("00009800-0000-1000-8000-00177A000102"), uuids.get(0x000102).getServiceUuid());
        assertEquals(UUID.fromString("0000AA00-0000-1000-8000-00177A000102"), uuids.get(0x000102).getCharacteristicUuid());
        assertEquals(UUID.fromString("00009800-0000-1000-8000-00177AFFFFFF"), uuids.get(0xFFFFFF).getServiceUuid());
    }

    @Test
    public void codesOutsideThreeBytesOrEmptyAreRefused() {
        // Refused lists: 0x1000000 needs four bytes, 0 is rejected, one negative code spoils an
        // otherwise valid list, and an empty list is refused too.
        for (Integer[] codes : new Integer[][]{{0x1000000}, {0}, {5, -1}, {}}) {
            try {
                build(codes);
                fail("accepted " + codes.length + " codes");
            } catch (IllegalArgumentException expected) {
            }
        }

        ScanConfiguration configuration = build(7);
        Recorder recorder = new Recorder();
        configuration.addListener(recorder);
        try {
            configuration.setLockServiceCodes(0x1000000);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // the rejected list keeps the previous codes and notifies nobody
        assertEquals(1, configuration.lockServiceCodeUuids().size());
        assertEquals(0, recorder.events.size());
    }

    @Test
    public void modeAndConfigurationChangesNotifyListeners() {
        ScanConfiguration configuration = build(7);
        Recorder recorder = new Recorder();
        configuration.addListener(recorder);

        // The mode starts as CENTRAL; the repeated DUAL is silent because the mode is unchanged,
        // and only two of the three later setters produce a config event.
        configuration.setBluetoothModeIfSupported(BluetoothMode.DUAL);
        configuration.setBluetoothModeIfSupported(BluetoothMode.DUAL);
        configuration.setScanMode(ScanMode.OPTIMIZE_PERFORMANCE);
        configuration.setLockServiceCodes(8, 9);
        configuration.setRssiSensitivity(RssiSensitivity.HIGH);

        assertEquals("[CENTRAL->DUAL, config, config]", recorder.events.toString());
        assertEquals(BluetoothMode.DUAL, configuration.bluetoothMode());
        assertEquals(2, configuration.lockServiceCodeUuids().size());
    }
}
