/*
 * Turns setup steps into events on a single EventListener. The request's response code becomes a
 * StatusEvent, a command's outcome a ResultEvent, an error an ErrorDetailsEvent, and completion a
 * DefaultAttributes. Server assignment is only logged.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports the steps of an endpoint setup to the event listener.
 */
public class SetupEventReporter {

    private static final Logger logger = LoggerFactory.getLogger(SetupEventReporter.class);

    private final EventListener listener;

    public SetupEventReporter(EventListener listener) {
        this.listener = listener;
    }

    public void onSetupRequestSent(int responseCode) {
        listener.onStateChanged(new StatusEvent(responseCode));
    }

    public void onCommandAcknowledged(SetupCommand command, int responseCode) {
        // The reported number is the enum ordinal, so reordering SetupCommandType changes the
        // values listeners see.
        listener.onStateChanged(new ResultEvent(responseCode, command.getCommandType().ordinal()));
    }

    public void onCommandFailed(SetupCommand command, InternalErrorCode errorCode, int responseCode) {
        listener.onStateChanged(new ResultEvent(responseCode, errorCode, command.getCommandType().ordinal()));
    }

    public void onError(ApiException exception, int step) {
        listener.onStateChanged(new ErrorDetailsEvent(exception, step));
    }

    public void onServerAssigned(String server) {
        // Logged only; the listener hears nothing of this.
        logger.info("Endpoint assigned to server {}", server);
    }

    public void onSetupCompleted() {
        listener.onStateChanged(new DefaultAttributes());
    }
}
