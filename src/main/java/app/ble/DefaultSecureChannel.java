/*
 * Installation runs through sendWithCallback, which records the target AID while the installer
 * runs; selectAid then builds a SELECT APDU and makes the applet current, and sendApdu passes
 * later commands to it. The static current field is set on install and on every processed command,
 * so CommandSupport and CipherCore reach this channel.
 */
package app.ble;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The in-process secure element: keeps the installed applets by AID, selects one and lets it
 * process each command; the applet's response data and the status word make up the answer.
 */
public class DefaultSecureChannel implements SecureChannel {
    private static final short SW_OK = (short) 0x9000;
    private static final short SW_FILE_NOT_FOUND = (short) 0x6A82;
    private static final short SW_UNKNOWN = (short) 0x6F00;

    private static DefaultSecureChannel current;

    private final Map<AidBuffer, AbstractCommand> applets = new HashMap<>();
    private final ByteArrayOutputStream response = new ByteArrayOutputStream();
    private AidBuffer installing;
    private AbstractCommand selected;
    private AidBuffer selectedAid;
    private boolean selecting;

    static DefaultSecureChannel current() {
        return current;
    }

    @Override
    public AidBuffer createAidBuffer(byte[] bytes, short offset, byte length) {
        return new AidBuffer(bytes, offset, length);
    }

    @Override
    public void sendWithCallback(AidBuffer aid, ResponseHandler installer, byte[] data, short offset, byte length) {
        current = this;
        installing = aid;
        try {
            installer.handleResponse(data, offset, length);
        } finally {
            installing = null;
        }
    }

    void register(AbstractCommand applet, AidBuffer aid) {
        // A null AID falls back to the installing AID, which is null outside sendWithCallback.
        applets.put(aid != null ? aid : installing, applet);
    }

    AidBuffer selectedAid() {
        return selectedAid;
    }

    boolean isSelecting(AbstractCommand applet) {
        return selecting && selected == applet;
    }

    void appendResponse(byte[] data, short offset, short length) {
        response.write(data, offset, length);
    }

    @Override
    public Object lookupApplet(AidBuffer aid) {
        return applets.get(aid);
    }

    @Override
    public ResponseData selectAid(AidBuffer aid) {
        // Five header bytes plus room for a 16-byte AID; CLA and P2 stay 0, and takeByte writes
        // the AID at offset 5 and gives its length as Lc. A 7-byte AID gives a 12-byte command.
        byte[] command = new byte[5 + 16];
        command[1] = (byte) 0xA4;
        command[2] = 0x04;
        command[4] = aid.takeByte(command, (short) 5);
        command = java.util.Arrays.copyOf(command, 5 + command[4]);
        AbstractCommand applet = applets.get(aid);
        // An unknown AID answers 6A82 alone and leaves the previous selection in place.
        if (applet == null) {
            return answer(SW_FILE_NOT_FOUND);
        }
        if (selected != null && selected != applet) {
            selected.onCleanup();
        }
        selected = applet;
        selectedAid = aid;
        // True only while the SELECT itself is processed, so isSelecting lets an applet tell its
        // own SELECT from later commands.
        selecting = true;
        try {
            return process(command);
        } finally {
            selecting = false;
        }
    }

    @Override
    public ResponseData sendApdu(ApduBytes command) {
        if (selected == null) {
            return answer(SW_FILE_NOT_FOUND);
        }
        return process(command.getBytes());
    }

    private ResponseData process(byte[] command) {
        current = this;
        response.reset();
        short status = SW_OK;
        try {
            selected.handle(new ApduBuffer(command));
        } catch (StatusException e) {
            status = e.getReason();
        } catch (RuntimeException e) {
            status = SW_UNKNOWN;
        }
        return answer(status);
    }

    private ResponseData answer(short status) {
        // The status follows the data, high byte first: 9000 appends 0x90 then 0x00, because write
        // keeps only the low eight bits.
        response.write(status >> 8);
        response.write(status);
        byte[] bytes = response.toByteArray();
        response.reset();
        return new ResponseData(bytes);
    }

    @Override
    public void writeByte(byte protocol) {
        ApduBuffer.writeStatusFlags(protocol);
    }

    @Override
    public void flushChannel() {
        response.reset();
    }

    @Override
    public void closeChannel() {
        if (selected != null) {
            selected.onCleanup();
        }
        selected = null;
        selectedAid = null;
    }
}
