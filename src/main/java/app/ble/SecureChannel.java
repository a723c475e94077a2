package app.ble;

/**
 * The software secure element: hosts applets by AID and passes APDUs to the selected one.
 */
public interface SecureChannel {

    AidBuffer createAidBuffer(byte[] bytes, short offset, byte length);

    /** Installs an applet under the AID; the handler is the applet's install method, given the install data. */
    void sendWithCallback(AidBuffer aid, ResponseHandler installer, byte[] data, short offset, byte length);

    Object lookupApplet(AidBuffer aid);

    ResponseData selectAid(AidBuffer aid);

    ResponseData sendApdu(ApduBytes command);

    /** Sets the protocol/media byte the applets see. */
    void writeByte(byte protocol);

    void flushChannel();

    void closeChannel();
}
