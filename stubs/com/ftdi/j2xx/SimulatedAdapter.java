package com.ftdi.j2xx;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A plain simulated USB adapter with a lock cylinder behind it, for the FTDI stand-in. The adapter
 * speaks the serial frame protocol: 256-byte frames AA 55 D8 | command | packet count LE16 | packet
 * index LE16 | status | payload length | payload (at most 244 bytes, padded with 0xAA) | CRC16
 * (start 0xFFFF, polynomial 0x1021) over the first 254 bytes, which the host sends high byte first
 * and the adapter low byte first. It answers PING (MTU), DEVICE_CTRL, GET_FWVER, GET_KCV and passes
 * APDUs to and from the cylinder. The cylinder runs its application, so it is the slave side of the
 * adapter: it sends commands and the phone answers them; a cylinder in its bootloader (the system
 * property ftdi.cylinder=bootloader when the adapter is first opened, as an interrupted upgrade leaves
 * it) is the master side: it answers the phone's boot commands (versions, image chunks).
 * ENTER_BOOTMODE {10 AB}, BOOT_DATA, EXIT_BOOTMODE switch the adapter itself to its bootloader, which
 * takes raw APDUs, one per write: an empty one asks its version {00, 1, 0, 3, 90 00}, image chunks
 * (82 04 00 00 | length | data | 00, closed by 82 05 00 00 00) get 90 00.
 */
class SimulatedAdapter {

    private static final int FRAME = 256;
    private static final int MAX_PAYLOAD = 244;
    /** The largest whole payload (split over several frames) the adapter takes, as PING reports it. */
    private static final int BUFFER = 1024;

    private static final int PING = 0;
    private static final int DEVICE_CTRL = 1;
    private static final int GET_FWVER = 3;
    private static final int SEND_CMD_TO_CLIENT = 11;
    private static final int SEND_RESP_TO_CLIENT = 12;
    private static final int RECV_CMD_FROM_CLIENT = 13;
    private static final int GET_KCV = 14;
    private static final int ENTER_BOOTMODE = 4;
    private static final int EXIT_BOOTMODE = 5;
    private static final int BOOT_DATA = 6;

    private static final int ACK = 0;
    private static final int NACK_UNKNOWNCMD = 2;
    private static final int NACK_INVPL = 4;
    private static final int NACK_CRCERR = 5;
    private static final int NACK_CLIENT_COMM_ERROR = 13;
    private static final int NACK_CLIENT_NO_DATA_RX = 15;

    private static final byte MODE_SLAVE = 1;
    private static final byte MODE_MASTER = 0;
    private static final byte DEVICE_CYLINDER = 1;
    private static final byte STATUS_NOT_INITIALIZED = 0;
    private static final byte STATUS_INITIALIZATION_DONE = 4;
    private static final byte CTRL_GET_STATUS = 0;
    private static final byte CTRL_INIT = 1;

    /** Protocol 0.7.2 and firmware 1.4.3, each patch first. */
    private static final byte[] FIRMWARE_VERSION = {2, 7, 0, 3, 4, 1};
    /** The adapter's 16-byte AES key; its key check value is the first 3 bytes of the key's encryption of zeros. */
    private static final byte[] ADAPTER_KEY = {
            0x2B, 0x7E, 0x15, 0x16, 0x28, (byte) 0xAE, (byte) 0xD2, (byte) 0xA6,
            (byte) 0xAB, (byte) 0xF7, 0x15, (byte) 0x88, 0x09, (byte) 0xCF, 0x4F, 0x3C};

    private final ArrayDeque<Byte> toHost = new ArrayDeque<>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final ByteArrayOutputStream payload = new ByteArrayOutputStream();
    private final Cylinder cylinder = new Cylinder("bootloader".equals(System.getProperty("ftdi.cylinder")));
    private final BootImage adapterImage = new BootImage(new byte[]{1, 0, 3});
    private boolean connected;
    private boolean bootRequested;
    private boolean inBootloader;

    synchronized int available() {
        return toHost.size();
    }

    synchronized int read(byte[] data) {
        int count = 0;
        while (count < data.length && !toHost.isEmpty()) {
            data[count++] = toHost.poll();
        }
        return count;
    }

    /**
     * Collects frames byte by byte; bytes before a sync pattern are skipped.
     */
    synchronized void write(byte[] data, int length) {
        if (inBootloader) {
            for (byte b : adapterImage.answer(Arrays.copyOf(data, length))) {
                toHost.add(b);
            }
            return;
        }
        for (int i = 0; i < length; i++) {
            int size = frame.size();
            byte b = data[i];
            if ((size == 0 && b != (byte) 0xAA) || (size == 1 && b != 0x55) || (size == 2 && b != (byte) 0xD8)) {
                frame.reset();
                continue;
            }
            frame.write(b);
            if (frame.size() == FRAME) {
                byte[] packet = frame.toByteArray();
                frame.reset();
                onPacket(packet);
            }
        }
    }

    private void onPacket(byte[] packet) {
        int command = packet[3] & 0xFF;
        int crc = crc16(packet);
        if ((packet[254] & 0xFF) != (crc >> 8) || (packet[255] & 0xFF) != (crc & 0xFF)) {
            payload.reset();
            reply(command, NACK_CRCERR, new byte[0]);
            return;
        }
        int count = (packet[4] & 0xFF) | (packet[5] & 0xFF) << 8;
        int index = (packet[6] & 0xFF) | (packet[7] & 0xFF) << 8;
        payload.write(packet, 10, Math.min(packet[9] & 0xFF, MAX_PAYLOAD));
        if (index < count) {
            return;
        }
        byte[] request = payload.toByteArray();
        payload.reset();
        onRequest(command, request);
    }

    private void onRequest(int command, byte[] request) {
        switch (command) {
            case PING:
                reply(command, ACK, new byte[]{(byte) BUFFER, (byte) (BUFFER >> 8)});
                break;
            case DEVICE_CTRL:
                if (request.length != 2) {
                    reply(command, NACK_INVPL, new byte[0]);
                } else {
                    reply(command, ACK, deviceControl(request[0], request[1]));
                }
                break;
            case GET_FWVER:
                reply(command, ACK, FIRMWARE_VERSION);
                break;
            case GET_KCV:
                reply(command, ACK, keyCheckValue());
                break;
            case SEND_RESP_TO_CLIENT:
                if (!connected) {
                    reply(command, NACK_CLIENT_COMM_ERROR, new byte[0]);
                } else {
                    cylinder.onResponse(request);
                    reply(command, ACK, new byte[0]);
                }
                break;
            case RECV_CMD_FROM_CLIENT:
                byte[] apdu = connected ? cylinder.takeCommand() : null;
                if (!connected) {
                    reply(command, NACK_CLIENT_COMM_ERROR, new byte[0]);
                } else if (apdu == null) {
                    reply(command, NACK_CLIENT_NO_DATA_RX, new byte[0]);
                } else {
                    reply(command, ACK, apdu);
                }
                break;
            case SEND_CMD_TO_CLIENT:
                // The cylinder in its application sends the commands; in its bootloader it answers them.
                if (!connected || !cylinder.inBootloader) {
                    reply(command, NACK_CLIENT_COMM_ERROR, new byte[0]);
                } else {
                    reply(command, ACK, cylinder.image.answer(request));
                }
                break;
            case ENTER_BOOTMODE:
                bootRequested = request.length == 2 && request[0] == 0x10 && request[1] == (byte) 0xAB;
                reply(command, bootRequested ? ACK : NACK_INVPL, new byte[0]);
                break;
            case BOOT_DATA:
                reply(command, bootRequested ? ACK : NACK_UNKNOWNCMD, new byte[0]);
                break;
            case EXIT_BOOTMODE:
                reply(command, bootRequested ? ACK : NACK_UNKNOWNCMD, new byte[0]);
                inBootloader = bootRequested;
                connected = false;
                break;
            default:
                reply(command, NACK_UNKNOWNCMD, new byte[0]);
                break;
        }
    }

    /**
     * Answers {device type, mode, status, 0, 0, 0}. Only the slave mode reaches the cylinder in its
     * application, only the master mode the cylinder in its bootloader; INIT there connects it,
     * DEINIT disconnects it.
     */
    private byte[] deviceControl(byte mode, byte control) {
        byte cylinderMode = cylinder.inBootloader ? MODE_MASTER : MODE_SLAVE;
        if (control == CTRL_INIT && mode == cylinderMode) {
            connected = true;
            cylinder.reset();
        } else if (control != CTRL_GET_STATUS && control != CTRL_INIT) {
            connected = false;
        }
        byte status = connected && mode == cylinderMode ? STATUS_INITIALIZATION_DONE : STATUS_NOT_INITIALIZED;
        return new byte[]{DEVICE_CYLINDER, mode, status, 0, 0, 0};
    }

    private static byte[] keyCheckValue() {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ADAPTER_KEY, "AES"));
            return Arrays.copyOf(cipher.doFinal(new byte[16]), 3);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void reply(int command, int status, byte[] data) {
        byte[] packet = new byte[FRAME];
        Arrays.fill(packet, 10, 254, (byte) 0xAA);
        packet[0] = (byte) 0xAA;
        packet[1] = 0x55;
        packet[2] = (byte) 0xD8;
        packet[3] = (byte) command;
        packet[4] = 1;
        packet[6] = 1;
        packet[8] = (byte) status;
        packet[9] = (byte) data.length;
        System.arraycopy(data, 0, packet, 10, data.length);
        int crc = crc16(packet);
        packet[254] = (byte) crc;
        packet[255] = (byte) (crc >> 8);
        for (byte b : packet) {
            toHost.add(b);
        }
    }

    private static int crc16(byte[] packet) {
        int crc = 0xFFFF;
        for (int i = 0; i < 254; i++) {
            crc ^= (packet[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * A bootloader: answers its version to an empty APDU (00, version, 90 00), takes image chunks
     * (82 04 00 00 | length | data | 00) and the closing 82 05 00 00 00 with 90 00 (the image itself is
     * not kept), a chunk whose
     * length byte disagrees with its data with 67 00, anything else with 6D 00. The master boot
     * commands 82 01 / 82 02 / 82 03 answer the bootloader, application and hardware versions.
     */
    private static final class BootImage {

        private final byte[] version;

        BootImage(byte[] version) {
            this.version = version;
        }

        byte[] answer(byte[] apdu) {
            if (apdu.length == 0) {
                return new byte[]{0, version[0], version[1], version[2], (byte) 0x90, 0};
            }
            if (apdu.length < 4 || apdu[0] != (byte) 0x82) {
                return new byte[]{0x6D, 0};
            }
            switch (apdu[1]) {
                case 0x01:
                    return new byte[]{1, version[0], version[1], version[2], (byte) 0x90, 0};
                case 0x02:
                    return new byte[]{2, Cylinder.FIRMWARE[1], Cylinder.FIRMWARE[2], Cylinder.FIRMWARE[3], (byte) 0x90, 0};
                case 0x03:
                    return new byte[]{3, Cylinder.HARDWARE[1], Cylinder.HARDWARE[2], (byte) 0x90, 0};
                case 0x04:
                    if (apdu.length < 6 || (apdu[4] & 0xFF) != apdu.length - 6) {
                        return new byte[]{0x67, 0};
                    }
                    return new byte[]{(byte) 0x90, 0};
                case 0x05:
                    return new byte[]{(byte) 0x90, 0};
                default:
                    return new byte[]{0x6D, 0};
            }
        }
    }

    /**
     * The cylinder: each answer of the phone decides its next command. Answers {code, 90, 00} ask
     * for a version (09 firmware, 0A bootloader, 0B hardware) or report whether the setup card is
     * ready (00 not yet: the cylinder sends its UID command again; 01 ready: it selects the card
     * applet); {90, 00} ends the session. Once the card applet answers, the cylinder sends its final
     * card-data command (a configure card, 810A07).
     */
    private static final class Cylinder {

        private static final byte[] SERIAL_NUMBER = {0x04, 0x5A, 0x21, 0x7C, 0x33, 0x19};
        /** Flavor 1, version 2.5.1. */
        private static final byte[] FIRMWARE = {1, 2, 5, 1};
        private static final byte[] BOOTLOADER = {1, 0, 3};
        private static final byte[] HARDWARE = {1, 2, 1};
        private static final byte[] CARD_APPLET = {(byte) 0xA0, 0, 0, 4, 0x40, 0, 1, 1, 0, 1};

        private final boolean inBootloader;
        private final BootImage image = new BootImage(BOOTLOADER);
        private byte[] nextCommand;
        private boolean cardSelected;

        Cylinder(boolean inBootloader) {
            this.inBootloader = inBootloader;
        }

        void reset() {
            nextCommand = null;
            cardSelected = false;
        }

        byte[] takeCommand() {
            byte[] command = nextCommand;
            nextCommand = null;
            return command;
        }

        void onResponse(byte[] response) {
            boolean ok = response.length >= 2 && response[response.length - 2] == (byte) 0x90 && response[response.length - 1] == 0;
            if (cardSelected) {
                cardSelected = false;
                nextCommand = new byte[]{(byte) 0x81, 0x0A, 0x07, 0x00, 0x01, (byte) (ok ? 0 : 1)};
            } else if (response.length == 3 && ok) {
                switch (response[0]) {
                    case 0x09:
                        nextCommand = command(0x80, 0x09, FIRMWARE);
                        break;
                    case 0x0A:
                        nextCommand = command(0x80, 0x0A, BOOTLOADER);
                        break;
                    case 0x0B:
                        nextCommand = command(0x80, 0x0B, HARDWARE);
                        break;
                    case 0x00:
                        nextCommand = command(0x81, 0x04, SERIAL_NUMBER);
                        break;
                    case 0x01:
                        cardSelected = true;
                        nextCommand = command(0x00, 0xA4, CARD_APPLET);
                        nextCommand[2] = 0x04;
                        break;
                    default:
                        nextCommand = null;
                        break;
                }
            } else {
                nextCommand = null;
            }
        }

        private static byte[] command(int cla, int ins, byte[] data) {
            byte[] command = new byte[5 + data.length];
            command[0] = (byte) cla;
            command[1] = (byte) ins;
            command[4] = (byte) data.length;
            System.arraycopy(data, 0, command, 5, data.length);
            return command;
        }
    }
}
