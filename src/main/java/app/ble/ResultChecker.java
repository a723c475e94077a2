package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.CommandResult;

/**
 * Fails with a {@link SecureElementException} when a command did not end with status 9000.
 */
public final class ResultChecker {

    private ResultChecker() {
    }

    public static void checkResult(CommandResult<?> result, String message) {
        if (result.status() != StatusWord.NO_ERROR) {
            throw new SecureElementException(message + result.status());
        }
    }
}
