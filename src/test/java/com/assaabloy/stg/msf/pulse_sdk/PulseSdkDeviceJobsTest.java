/*
 * Runs SDK device jobs end to end in Robolectric. attachAdapter adds a USB device with the FT230X
 * vendor and product ids to the shadow UsbManager. startSdk starts PulseSdkBuilder in a chosen
 * operation mode and builds the UsbService it asked Android to start; D2xxManager then opens a
 * simulated adapter for that device. Results come back either through a CylinderConnectionListener
 * proxy that counts a latch down, or straight from the DeviceSession the SDK exposes. The SDK
 * keeps static singletons and a static queue, so tearDown stops the service, the bus and the SDK,
 * then clears every static before the next test.
 */
package com.assaabloy.stg.msf.pulse_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import app.device.DeviceSession;

import com.assaabloy.protocol.uascp.procedure.payload.DeviceCtrlResponsePayload;
import com.assaabloy.stg.msf.pulse_sdk.listeners.CylinderConnectionListener;
import com.assaabloy.stg.msf.pulse_sdk.network.RetrofitClient;
import com.assaabloy.stg.msf.pulse_sdk.presenter.DeviceOperationPresenter;
import com.assaabloy.stg.msf.pulse_sdk.storage.PreferenceHelper;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb.UsbByteChannel;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb.UsbDeviceManager;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb.UsbService;

import com.ftdi.j2xx.D2xxManager;
import cylinder.version.DeviceInfo;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device jobs that need no key, run through PulseSdkBuilder as the app runs them, against the
 * FTDI stand-in's simulated adapter and cylinder on a USB device Robolectric's UsbManager lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PulseSdkDeviceJobsTest {

    /**
     * A plain Activity serves as the Context and host the SDK starts from. JUnit makes a new test
     * instance per method, so each test gets its own.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** Attaches an FT230X adapter (VID 0x0403, PID 0x6015) under the given device name, as Android lists it. */
    public static void attachAdapter(Context context, String name) {
        // UsbDevice's full constructor and IUsbSerialReader are not in the public SDK. The
        // interface is loaded by name and filled with a proxy that returns null for every call,
        // and the constructor is called by reflection with its arguments in declared order.
        Class<?> serialReader = ReflectionHelpers.loadClass(PulseSdkDeviceJobsTest.class.getClassLoader(), "android.hardware.usb.IUsbSerialReader");
        UsbDevice adapter = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, name), ClassParameter.from(int.class, 0x0403),
                ClassParameter.from(int.class, 0x6015), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "FTDI"),
                ClassParameter.from(String.class, "FT230X Basic UART"), ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[0]),
                ClassParameter.from(serialReader, Proxy.newProxyInstance(serialReader.getClassLoader(), new Class<?>[]{serialReader}, (p, m, a) -> null)),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false));
        // The true flag grants permission for the device in the shadow UsbManager, so opening it
        // needs no permission prompt.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(adapter, true);
    }

    /** Drops the SDK's process-wide state (singletons, the default bus, bytes received), as a new process would start. */
    public static void resetSdk() {
        // Clearing each singleton makes the next getInstance build a new object. D2xxManager's
        // instance also holds the simulated adapters by device name, so clearing it gives the next
        // test fresh adapters.
        ReflectionHelpers.setStaticField(D2xxManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "preferenceHelper", null);
        ReflectionHelpers.setStaticField(PulseSdkBuilder.class, "instance", null);
        ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofitClient", null);
        // EventBus.getDefault() builds a new default instance when this field is null, so
        // subscribers left over from an earlier test are dropped with the old bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(UsbDeviceManager.class, "instance", null);
        // UsbByteChannel.instance is a public field and recvQueue is a static collection, so both
        // are reset directly; otherwise bytes received in one test would remain for the next.
        UsbByteChannel.instance = null;
        DeviceOperationPresenter.recvQueue.clear();
    }

    private PulseSdkBuilder sdk;
    private ServiceController<UsbService> service;

    /**
     * Attaches the adapter (FT230X), starts the SDK in the given mode as the device screens do and
     * lets Android create the USB service it started.
     */
    private void startSdk(String operationMode, CylinderConnectionListener listener) {
        // D2xxManager keys its simulated adapter and open device by this name, so every test's
        // first adapter lives under the same name.
        attachAdapter(activity, "/dev/bus/usb/001/002");
        sdk = PulseSdkBuilder.getInstance(activity);
        sdk.setCylinderConnectionListener(listener);
        sdk.start(activity, "", "", operationMode);
        sdk.registerEventBus();
        // Robolectric records a started service instead of running it. The recorded intent is
        // taken from the shadow application and the UsbService is created by hand, and tearDown
        // destroys this controller.
        service = Robolectric.buildService(UsbService.class, shadowOf(activity.getApplication()).getNextStartedService()).create();
    }

    @After
    public void tearDown() {
        // Reverses startSdk: the service first, then the bus subscription and the SDK, then the
        // statics. It expects startSdk to have run, because service and sdk are set only there.
        service.destroy();
        sdk.unregisterEventBus();
        sdk.destroy();
        resetSdk();
    }

    /** A cylinder listener that counts the latch down on each call of the given callback with the given arguments. */
    private static CylinderConnectionListener listenerFor(CountDownLatch latch, String callback, Object... arguments) {
        // A call counts only when both the method name and the exact arguments match, compared
        // with Arrays.equals. args is null for a no-argument call and is compared as an empty
        // array, so listenerFor(latch, "onConnectionSuccess") matches only the call with no
        // arguments. Every method returns null, which fits void callbacks.
        return (CylinderConnectionListener) Proxy.newProxyInstance(PulseSdkDeviceJobsTest.class.getClassLoader(),
                new Class<?>[]{CylinderConnectionListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals(callback) && Arrays.equals(arguments, args == null ? new Object[0] : args)) {
                        latch.countDown();
                    }
                    return null;
                });
    }

    private static void awaitOnMainLooper(CountDownLatch latch) throws InterruptedException {
        // Waits up to 200 rounds of 50 ms, about 10 s. The main looper is idled between rounds so
        // work posted to the main thread, such as listener calls, can run. The count check
        // afterwards fails the test on timeout.
        for (int i = 0; i < 200 && !latch.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, latch.getCount());
    }

    @Test
    public void readSerialNumberGivesTheCylinderSerialNumberAfterConnecting() throws Exception {
        CountDownLatch connected = new CountDownLatch(1);
        startSdk("READ_SERIAL_NUMBER", listenerFor(connected, "onConnectionSuccess"));

        awaitOnMainLooper(connected);
        // The serial number is read only after the connection callback has fired.
        assertEquals("045A217C3319", sdk.getSerialNumber());
    }

    /** An upgrade whose firmware.json can't be fetched (no servers here) reports the communication failure. */
    @Test
    public void anUpgradeWhoseFirmwareDetailsCannotBeFetchedReportsTheFailure() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        // The expected argument is the resolved text of the communication-failure string, so only
        // onOperationFailed with exactly that message releases the latch.
        startSdk("UPGRADE", listenerFor(failed, "onOperationFailed", activity.getString(StringResources.text_com_failure)));

        awaitOnMainLooper(failed);
    }

    /** Leaving the upgrade screen before firmware.json has answered stops the SDK without a receiver to unregister. */
    @Test
    public void stoppingAnUpgradeBeforeTheFirmwareDetailsArriveDoesNotThrow() {
        startSdk("UPGRADE", null);

        // The test passes if stopUsbService returns without throwing while the firmware request is
        // still unanswered.
        sdk.stopUsbService();
    }

    @Test
    public void deviceSessionConnectsToTheCylinderAndReadsItsVersions() throws Exception {
        startSdk("USB_UPGRADE", null);
        // In this mode the test talks to the DeviceSession directly; its calls return their
        // results, so no latch or looper waiting is used.
        DeviceSession session = sdk.getUascpClient();

        assertEquals(DeviceCtrlResponsePayload.DeviceType.CYLINDER, session.connectAndGetDeviceType(5000, false));
        DeviceInfo state = session.getDeviceState();
        // Versions print as the uppercase hex of their bytes, as VersionTest pins, and the
        // hardware version reads as two numbers joined by a dot.
        assertEquals("01020501", state.getVersionSource().getBootloaderVersion().toString());
        assertEquals("010003", state.getVersionSource().getApplicationVersion().toString());
        assertEquals("2.1", state.getHardwareVersion().getVersionText());
    }

    @Test
    public void deviceSessionReadsTheAdapterFirmwareVersionAndKeyCheckValue() throws Exception {
        startSdk("USB_UPGRADE", null);
        DeviceSession session = sdk.getUascpClient();

        assertEquals("1.4.3", session.getAdapterFirmwareVersion());
        // The expected key check value is the first three bytes of one 16-byte zero block
        // encrypted with AES-ECB under the fixed key below. The block is exactly one AES block
        // long, so no padding is needed.
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[]{0x01, 0x72, 0x0C, 0x56, 0x66, (byte) 0xC7, (byte) 0xC5,
                (byte) 0x96, (byte) 0xC2, (byte) 0xCB, 0x05, (byte) 0xEF, 0x6F, (byte) 0xFC, 0x20, 0x11}, "AES"));
        byte[] expected = new byte[3];
        System.arraycopy(aes.doFinal(new byte[16]), 0, expected, 0, 3);
        assertArrayEquals(expected, session.getKeyCheckValue());
    }

    /** A second adapter opened while the first is still open is the one whose answers the session reads. */
    @Test
    public void aSecondAdapterOpenedOverTheFirstAnswersTheSession() throws Exception {
        startSdk("USB_UPGRADE", null);
        // A new device name makes D2xxManager create a second simulated adapter and open device
        // for it.
        attachAdapter(activity, "/dev/bus/usb/001/003");
        UsbDevice second = ((UsbManager) activity.getSystemService(Context.USB_SERVICE)).getDeviceList().get("/dev/bus/usb/001/003");
        // Opening the second device through UsbDeviceManager while the first is still open must
        // leave the session able to complete the adapter-version read afterwards.
        UsbDeviceManager.getInstance(activity, null).initiateDevice(second, false, null);

        assertEquals("1.4.3", sdk.getUascpClient().getAdapterFirmwareVersion());
    }
}
