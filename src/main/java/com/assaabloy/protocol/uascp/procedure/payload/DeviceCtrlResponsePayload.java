/*
 * Wraps a fixed six-byte device control response and decodes single bytes of it into enums. The
 * constructor rejects any other length; getDeviceType then reads byte 0 and getDeviceStatus reads
 * byte 2, each through its enum's fromCode lookup. DeviceDescriptor pairs a device type with a
 * connection mode, and the other nested enums list further status values by code.
 */
package com.assaabloy.protocol.uascp.procedure.payload;

import com.assaabloy.protocol.uascp.exception.adapter.UnexpectedPayloadSize;

public class DeviceCtrlResponsePayload {

    /**
     * Value holder whose no-argument form leaves both the device type and the connection mode
     * UNKNOWN.
     */
    public static class DeviceDescriptor {
        private DeviceType deviceType = DeviceType.UNKNOWN;
        private ConnectionMode connectionMode = ConnectionMode.UNKNOWN;

        public DeviceDescriptor() {
        }

        public DeviceDescriptor(DeviceType deviceType, ConnectionMode connectionMode) {
            this.deviceType = deviceType;
            this.connectionMode = connectionMode;
        }

        public ConnectionMode getConnectionMode() {
            return connectionMode;
        }

        public DeviceType getDeviceType()
        {
            return deviceType;
        }
    }

    public enum DeviceType {
        KEY         ((byte)0),
        CYLINDER    ((byte)1),
        UNKNOWN     ((byte)2);

        DeviceType(byte code)
        {
        }

        /**
         * Indexes values() by the byte, so the mapping follows declaration order: 1 gives
         * CYLINDER, and a negative byte or one above 2 throws ArrayIndexOutOfBoundsException.
         */
        public static DeviceType fromCode(byte code) {
            return values()[code];
        }
    }

    public enum DeviceStatus {
        NOT_INITIALIZED             ((byte)0),
        AUTO_DETECTION_IN_PROGRESS  ((byte)1),
        INITIALIZATION_IN_PROGRESS  ((byte)2),
        SYNCHRONIZATION_IN_PROGRESS ((byte)3),
        INITIALIZATION_DONE         ((byte)4),
        DE_INITIALIZATION_IN_PROGRESS((byte)5);

        DeviceStatus(byte code) {
        }
        /**
         * Same positional lookup: byte 4 gives INITIALIZATION_DONE, and a byte outside 0 to 5
         * throws ArrayIndexOutOfBoundsException.
         */
        public static DeviceStatus fromCode(byte code) {
            return values()[code];
        }
    }

    public enum ModeType {
        MASTER  ((byte)0),
        SLAVE   ((byte)1);

        ModeType(byte type) {
        }
    }

    public enum CommStatus {
        SUCCESS             ((byte)0),
        TIMEOUT             ((byte)1),
        CONNECTION_RESET    ((byte)2),
        ERROR_FRAME_RX      ((byte)3),
        ERROR_FRAME_TX      ((byte)4);

        CommStatus(byte code) {
        }
    }

    public enum KeyCylIfRxState {
        LOW ((byte)0),
        HIGH((byte)1);

        KeyCylIfRxState(byte state) {
        }
    }

    private byte[] payload = null;

    public DeviceCtrlResponsePayload(byte[] payload) throws UnexpectedPayloadSize {
        // The length is checked before storing; the caller's array is kept as it is, so later
        // changes to it show through the getters.
        if(payload.length != 6) {
            throw new UnexpectedPayloadSize(payload.length);
        }
        this.payload = payload;
    }

    public DeviceStatus getDeviceStatus() {
        return DeviceStatus.fromCode(payload[2]);
    }

    public DeviceType getDeviceType() {
        return DeviceType.fromCode(payload[0]);
    }
}
