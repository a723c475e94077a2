/*
 * Adapts the shared UsbDeviceManager to the DataChannel interface: writes go straight to the
 * device, and reads take bytes one at a time from the blocking queue given at creation, waiting up
 * to readTimeout for each byte.
 */
package com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb;

import android.content.Context;

import cylinder.version.DataChannel;

import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Provides means of sending commands on the PULSE channel.
 */
public class UsbByteChannel implements DataChannel {

    /**
     * There is one shared channel: the queue, bus and context from the first getInstance call are
     * kept, and any later arguments are ignored.
     */
    public static UsbByteChannel instance;
    private UsbDeviceManager deviceManager;
    private BlockingQueue<Byte> readQueue = null;
    private long readTimeout = 0;

    private UsbByteChannel(BlockingQueue<Byte> readQueue,EventBus eventBus,Context context) {
        deviceManager = UsbDeviceManager.getInstance(context, eventBus);
        this.readQueue = readQueue;
    }

    public static UsbByteChannel getInstance(BlockingQueue<Byte> readQueue,EventBus eventBus,Context context)
    {
        if(instance == null) {
            instance = new UsbByteChannel(readQueue,eventBus,context);
        }
        return instance;
    }

    @Override
    public void flush() {
        deviceManager.stopDevice();
    }

    @Override
    public void writeLong(long value) {
        // writeLong carries the per-byte read timeout in milliseconds. With the default of 0, a
        // read returns at once with only the bytes already queued.
        this.readTimeout = value;
    }

    @Override
    public void writeString(String value) {
         //not implemented in serial
    }

    @Override
    public void writeBytes(byte[] bytes) {
        deviceManager.sendToDevice2(bytes);
    }

    @Override
    public int readBytes(byte[] out) {
        // Returns the number of bytes stored, from 0 to out.length. For example, a 4-byte buffer
        // with 3 bytes queued fills out[0] to out[2] and returns 3.
        int readcount;
        for (readcount = 0; readcount < out.length; readcount++) {
            try {
                // a timed-out poll returns null, which ends the read
                out[readcount] = readQueue.poll(readTimeout, TimeUnit.MILLISECONDS);
            } catch (NullPointerException | NoSuchElementException e) {
                // Reached when the null from an expired poll is unboxed into out; the count so far
                // is returned.
                break;
            } catch (InterruptedException interrupted) {
                // Restores the interrupt flag that the blocking poll cleared, then returns the
                // partial count.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return readcount;
    }
}
