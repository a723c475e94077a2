package app.ble;

/**
 * The applets' link to the secure element that is running them.
 */
final class CommandSupport {

    private CommandSupport() {
    }

    /** Registers the applet under the AID in the given bytes. */
    static void execute(AbstractCommand applet, byte[] bytes, short offset, byte length) {
        DefaultSecureChannel.current().register(applet, new AidBuffer(bytes, offset, length));
    }

    /** Registers the applet under the AID being installed. */
    static void finish(AbstractCommand applet) {
        DefaultSecureChannel.current().register(applet, null);
    }

    /** Whether the command being processed is the SELECT of this applet. */
    static boolean isDone(AbstractCommand applet) {
        return DefaultSecureChannel.current().isSelecting(applet);
    }
}
