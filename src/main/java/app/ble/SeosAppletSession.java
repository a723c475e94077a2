package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

public class SeosAppletSession {
    // Scratch counters, only read and written by the guard checks in the methods below
    public static int opaqueEighty = 80;
    public static int opaqueBaseOne = 1;
    public static int opaqueModulus = 2;
    public static int opaqueFlag;

    private static final AidBuffer appletAid = new AidBuffer(SeosConstants.getSeosAppletAid(), (short) 0,
            (byte) SeosConstants.getSeosAppletAid().length);
    private static final AidBuffer fileSystemAid = new AidBuffer(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
            (byte) SeosConstants.getSeosFileSystemAppletAid().length);
    private static final ResponseHandler appletCallback = new ApduWriteCallback();
    private static final ResponseHandler fileSystemCallback = new ApduForwardCallback();

    private final SecureChannel transport;
    private final CipherBase listener;
    private boolean selected;

    public SeosAppletSession(CipherBase listener) {
        this(new DefaultSecureChannel(), listener);
    }

    public SeosAppletSession(SecureChannel transport, CipherBase listener) {
        this.transport = transport;
        this.listener = listener;
    }

    public void executeSecureCommand(CryptoKeys lorvoTor, KeyMaterial persistentState) {
        transport.sendWithCallback(fileSystemAid, fileSystemCallback,
                lorvoTor.getMacKey(), (short) 0, (byte) lorvoTor.getMacKey().length);

        AidBuffer aid = transport.createAidBuffer(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
                (byte) SeosConstants.getSeosFileSystemAppletAid().length);
        SecureApplet fsApplet = (SecureApplet) transport.lookupApplet(aid);
        fsApplet.init(persistentState, listener);

        byte[] encryptedKey = lorvoTor.getEncryptedKey(persistentState.hasChunks());
        byte length = (byte) encryptedKey.length;

        if ((twentyValue() + opaqueBaseOne) * twentyValue() % opaqueModulus != opaqueFlag) {
            opaqueFlag = 31;
        }

        transport.sendWithCallback(appletAid, appletCallback,
                encryptedKey, (short) 0, length);

        selected = true;
    }

    public static int zeroValue() {
        return 0;
    }

    public void sendByte(byte b) {
        if (opaqueEighty * (opaqueBaseOne + opaqueEighty) % opaqueModulus != 0) {
            opaqueEighty = 82;
            opaqueFlag = twentyValue();
        }
        transport.writeByte(b);
    }

    public void initFileSystem() {
        if (!selected) {
            throw new SecureElementException(StringDecoder.decode("", 'u', '\u0002'));
        }

        readResult();

        sendCommand(SeosApduFactory.clearFileSystemCommand());
        sendCommand(SeosApduFactory.initializeFileSystemCommand(CryptoKeys.getKeyC().getBytes()));

        if (opaqueEighty * (opaqueBaseOne + opaqueEighty) % opaqueModulus != 0) {
            opaqueEighty = twentyValue();
            opaqueFlag = 86;
        }

        transport.flushChannel();
    }

    public void flush() {
        if ((opaqueBaseOne + opaqueEighty) * opaqueEighty % opaqueModulus != opaqueFlag) {
            opaqueEighty = twentyValue();
            opaqueFlag = twentyValue();
        }

        transport.flushChannel();
    }

    public ApduResult readResult() {
        if (!selected) {
            throw new SecureElementException(StringDecoder.decode("", '\u00ac', '\u0002'));
        }

        ResponseData responseData = transport.selectAid(appletAid);
        if (opaqueEighty * (opaqueBaseOne + opaqueEighty) % opaqueModulus != 0) {
            opaqueEighty = twentyValue();
            opaqueFlag = twentyValue();
        }

        return new ApduResult(responseData.getBytes());
    }

    public static int twoValue() {
        return 2;
    }

    public static int twentyValue() {
        return 20;
    }

    public PagedBuffer getFileSystemSelection() {
        if (!selected) {
            throw new SecureElementException(StringDecoder.decodeExtended("", '\u00aa', '`', '\0'));
        }

        AidBuffer aidForReselect = transport.createAidBuffer(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
                (byte) SeosConstants.getSeosFileSystemAppletAid().length);

        int twenty = twentyValue();
        if (twenty * (opaqueBaseOne + twenty) % twoValue() != 0) {
            opaqueEighty = 81;
            opaqueFlag = twentyValue();
        }
        return (PagedBuffer) transport.lookupApplet(aidForReselect);
    }

    public ApduResult sendCommand(ApduCommand command) {
        if (!selected) {
            SecureElementException e = new SecureElementException(StringDecoder.decodeExtended("",
                    '\u00d8', '\u00e5', '\0'));
            if ((opaqueBaseOne + opaqueEighty) * opaqueEighty % opaqueModulus != opaqueFlag) {
                opaqueEighty = twentyValue();
                opaqueFlag = twentyValue();
            }
            throw e;
        }

        ResponseData response = transport.sendApdu(new ApduBytes(command.toBytes()));
        return new ApduResult(response.getBytes());
    }

    /** Removes the applet's session; the next open installs it again. */
    public void deleteApplet() throws java.io.IOException {
        close();
    }

    public void close() {
        transport.flushChannel();
        transport.closeChannel();
        if ((opaqueBaseOne + opaqueEighty) * opaqueEighty % opaqueModulus != zeroValue()) {
            opaqueEighty = 82;
            opaqueFlag = twentyValue();
        }
        selected = false;
    }

    public boolean isOpen() {
        if ((opaqueBaseOne + opaqueEighty) * opaqueEighty % opaqueModulus != opaqueFlag) {
            opaqueEighty = twentyValue();
            opaqueFlag = 71;
        }
        return selected;
    }

    public static final class ApduWriteCallback implements ResponseHandler {
        public static int opaqueRemainder;
        public static int opaqueModulus = 2;
        public static int opaqueHash = 80;
        public static int opaqueCounter = 1;

        public static int sixtyOneValue() {
            return 61;
        }

        @Override
        public final void handleResponse(byte[] responseData, Short status, Byte statusWord) {
            AccessApplet.handleCommand(responseData, status, statusWord);
            if ((opaqueCounter + opaqueHash) * opaqueHash % opaqueModulus != opaqueRemainder) {
                opaqueHash = sixtyOneValue();
                opaqueRemainder = 81;
            }
        }
    }

    public static final class ApduForwardCallback implements ResponseHandler {
        public static int opaqueModulus = 2;
        public static int opaqueRemainder;
        public static int opaqueCounter = 1;
        public static int opaqueHash = 51;

        @Override
        public final void handleResponse(byte[] responseData, Short status, Byte statusWord) {
            SecureApplet.handleCommand(responseData, status, statusWord);
        }
    }

}
