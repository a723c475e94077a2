package app.ble;

/**
 * Stand-in for the card applet inside the software secure element (an outside component): it
 * installs under the AID it is given and answers every command, SELECT by AID included, with
 * 90 00 and no data.
 */
public class AccessApplet extends AbstractCommand {

    /** The install method: registers a new instance under the AID being installed. */
    public static void handleCommand(byte[] data, short offset, byte length) {
        new AccessApplet().finish();
    }

    @Override
    public void handle(ApduBuffer apdu) {
    }
}
