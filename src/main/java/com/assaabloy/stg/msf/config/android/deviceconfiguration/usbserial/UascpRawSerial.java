/*
 * A DataChannel over a USB serial adapter. Writes go straight to the UsbDeviceManager, while reads
 * drain bytes from a BlockingQueue that this class never fills. Each read waits per byte, up to
 * the timeout last set through writeLong, which starts at zero.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.usbserial;

import android.content.Context;
import android.util.Log;

import com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb.UsbDeviceManager;

import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cylinder.version.DataChannel;

public class UascpRawSerial implements DataChannel {
    private static final Logger log = LoggerFactory.getLogger(UascpRawSerial.class);
    private static UascpRawSerial instance = null;
    private final BlockingQueue<Byte> byteQueue;
    private long timeout = 0;
    private final UsbDeviceManager usbAdapter;

    public UascpRawSerial(Context context, BlockingQueue<Byte> blockingQueue, EventBus eventBus) {
        this.usbAdapter = UsbDeviceManager.getInstance(context, eventBus);
        this.byteQueue = blockingQueue;
    }

    /**
     * The first call creates the shared instance. Later calls return that instance and ignore
     * their arguments.
     */
    public static UascpRawSerial getInstance(Context context, BlockingQueue<Byte> blockingQueue, EventBus eventBus) {
        if (instance == null) {
            Log.e("UascpRawSerial", "UascpRawSerial class instance is null. creating new one");
            instance = new UascpRawSerial(context, blockingQueue, eventBus);
        }
        return instance;
    }

    @Override
    public void flush() {
        this.usbAdapter.stopDevice();
    }

    @Override
    public void writeLong(long timeout) {
        // Stored in milliseconds and applied to each byte's poll in readBytes, not as a deadline
        // for the whole read.
        this.timeout = timeout;
    }

    @Override
    public void writeString(String data) {
    }

    @Override
    public void writeBytes(byte[] data) {
        this.usbAdapter.sendToDevice2(data);
    }

    @Override
    public int readBytes(byte[] buffer) {
        int i;
        // Example: with a 4-byte buffer, a 100 ms timeout and two bytes queued, two bytes are
        // copied. The third poll then waits 100 ms and the method returns 2, so the total wait can
        // reach the buffer length times the timeout.
        for (i = 0; i < buffer.length; i++) {
            try {
                // A timed-out poll returns null, and calling byteValue on it throws the
                // NullPointerException caught below.
                buffer[i] = this.byteQueue.poll(this.timeout, TimeUnit.MILLISECONDS).byteValue();
            } catch (NullPointerException | NoSuchElementException unused) {
                // poll timed out without delivering a byte
                return i;
            } catch (InterruptedException e) {
                log.debug(String.format("InterruptedException in UASCPSerial = %s", e));
                // Restores the interrupt flag so that callers can still see the interruption.
                Thread.currentThread().interrupt();
                return i;
            }
        }
        return i;
    }
}
