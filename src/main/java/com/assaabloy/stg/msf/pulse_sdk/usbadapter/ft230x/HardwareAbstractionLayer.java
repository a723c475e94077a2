package com.assaabloy.stg.msf.pulse_sdk.usbadapter.ft230x;

/**
 * Byte-level link to a reader. read, write and close need an open connection and throw
 * ConnectionNotOpenException otherwise. open chooses between two baud rates.
 */
public interface HardwareAbstractionLayer {
    /**
     * Opens the communication.
     *
     * @param lowBaudRate True to use the lower baud rate.
     */
    void open(boolean lowBaudRate);

    /**
     * Closes the communication.
     *
     * @throws ConnectionNotOpenException If the connection is not open.
     */
    void close();

    /**
     * @return True if the communication is open.
     * False otherwise.
     */
    boolean isOpen();

    /**
     * Reads data from a device.
     *
     * @return Data from a device or an empty byte array.
     * @throws ConnectionNotOpenException If the connection is not open.
     */
    byte[] read();

    /**
     * Writes {@code bytes} to a reader.
     *
     * @param bytes Bytes to be send.
     * @throws ConnectionNotOpenException If the connection is not open.
     */
    void write(byte[] bytes);

    /**
     * Thrown when there is an attempt of an operation while the connection is not open.
     */
    class ConnectionNotOpenException extends RuntimeException {
    }
}
