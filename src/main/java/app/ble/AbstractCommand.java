/*
 * Base type for command handlers: process checks the length byte and hands the command to
 * CommandSupport, which also tracks finishing and completion for each command.
 */
package app.ble;

public abstract class AbstractCommand {
    /**
     * Ignores all three arguments and raises status 27265 on every call.
     */
    public static void reject(byte[] bArr, short s, byte b) {
        ErrorStatusException.throwStatus((short) 27265);
    }

    public abstract void handle(ApduBuffer apduResponse);

    public boolean isEnabled() {
        return true;
    }

    public PageChain prepare(AidBuffer aidBuffer, byte b) {
        return null;
    }

    public final void process(byte[] bArr, short s, byte b) {
        // Only lengths 5 through 16 reach execute; 4 or 17, for example, trigger fail with code 1
        // first.
        if (b < 5 || b > 16) {
            CodedException2.fail((short) 1);
        }
        CommandSupport.execute(this, bArr, s, b);
    }

    public final void finish() {
        CommandSupport.finish(this);
    }

    public final boolean isDone() {
        return CommandSupport.isDone(this);
    }

    public void onCleanup() {
    }
}
