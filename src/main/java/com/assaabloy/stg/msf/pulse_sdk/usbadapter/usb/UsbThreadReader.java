/*
 * Background thread that sleeps 200 ms, reads whatever the hardware layer returns, and pushes each
 * byte onto the presenter's shared receive queue. It loops until stopReading clears the running
 * flag, which UsbDeviceManager does before closing the layer. Read errors are logged and the loop
 * carries on.
 */
package com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb;

import android.util.Log;

import com.assaabloy.stg.msf.pulse_sdk.presenter.DeviceOperationPresenter;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.ft230x.HardwareAbstractionLayer;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import java.util.NoSuchElementException;

class UsbThreadReader extends Thread {

    private final HardwareAbstractionLayer layer;
    private final int pollIntervalMs;
    /**
     * Volatile, so a stopReading call from another thread is seen by the loop without locking.
     */
    private volatile boolean running = true;

    UsbThreadReader(HardwareAbstractionLayer layer) {
        this.layer = layer;
        this.pollIntervalMs = 200;
    }

    private void enqueueBytes(final byte[] bytes) {

        // Records an interrupt so the flag is restored after all bytes are queued, instead of
        // abandoning the response.
        boolean wasInterrupted = false;
        for (int i = 0; i < bytes.length; i++) {
            try {
                // If the queue is null the byte is dropped. put blocks while a bounded queue is
                // full.
                if(DeviceOperationPresenter.recvQueue != null)
                DeviceOperationPresenter.recvQueue.put(bytes[i]);
            } catch (NullPointerException | NoSuchElementException e) {
                // Drops the rest of the response and sets the interrupt flag.
                Thread.currentThread().interrupt();
                return;
            }
            catch (InterruptedException interrupted) {
                interrupted.printStackTrace();
                wasInterrupted = true;
                // Steps back so the byte whose put was interrupted is tried again on the next
                // pass.
                i--;
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }


    }

    private void readResponse() {
        // Starts empty, so a failed read enqueues nothing.
        byte[] response = new byte[]{};
        try {
            response = layer.read();
        } catch (IllegalArgumentException e) {
            Log.e("FW:", "Error reading response, cable unplugged?", e);
        } catch (HardwareAbstractionLayer.ConnectionNotOpenException e) {
            Log.e("FW:", "Error reading response, cable unplugged?:connection not open", e);
        }
        if (response.length > 0) {
            enqueueBytes(response);
        }
    }

    private boolean isRunning() {
        return running;
    }

    private void pause() throws InterruptedException {
        Thread.sleep(pollIntervalMs);
    }

    void stopReading() {
        running = false;
    }

    @Override
    public void run() {
        Utils.printLog(UsbThreadReader.class.getSimpleName(), "run()");
        // Set at the start of the thread, so the loop runs until stopReading is called after this
        // point.
        running = true;
        while (isRunning()) {
            try {
                pause();
            } catch (InterruptedException e) {
                Utils.printLog(UsbThreadReader.class.getSimpleName(), "Sleep was interrupted" + e);
                // Restores the flag that the interrupted sleep cleared; the read below still
                // happens.
                Thread.currentThread().interrupt();
            }
            readResponse();
        }
    }
}
