package com.ftdi.j2xx;

/**
 * Stand-in for the D2XX driver's open FTDI device (see D2xxManager): bytes written go to the
 * simulated adapter, bytes read are its answers.
 */
public class FT_Device {

    private final SimulatedAdapter adapter;
    private volatile boolean open = true;

    FT_Device(SimulatedAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean setBitMode(byte mask, byte bitMode) {
        return open;
    }

    public boolean setBaudRate(int baudRate) {
        return open;
    }

    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        return open;
    }

    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        return open;
    }

    public void restartInTask() {
    }

    /**
     * Number of bytes waiting to be read.
     */
    public int getQueueStatus() {
        return open ? adapter.available() : 0;
    }

    public int read(byte[] data) {
        return open ? adapter.read(data) : -1;
    }

    public int write(byte[] data, int length) {
        if (!open) {
            return -1;
        }
        adapter.write(data, length);
        return length;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }
}
