/*
 * Answers server-driven commands for the Seos applet one at a time. parseCommand reads each JSON
 * command, runs it and returns a JSON acknowledgement paired with a command id. POLL commands only
 * sleep for the requested interval and acknowledge with no APDUs. Every other type runs its hex
 * APDUs through the applet manager, and UNINSTALL also removes the applet. After that, ISSUE,
 * REVOKE and UPDATE raise a state event on the listener. Subclasses supply createSession, and
 * onAbort stamps the endpoint's session entry with the current time.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosAcknowledgement;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;
import com.google.gson.Gson;

import java.util.Collections;

public abstract class SeosTransaction extends TransactionBase {

    private final SeosAppletManager store;

    private final EventListener commandQueue;

    public final String sessionId;

    public final String endpointId;

    private final SessionRecord session;

    public SeosTransaction(String sessionId, String endpointId, SessionRecord session,
                    Codec context, SeosAppletManager store, LorvoTorCallback callback,
                    EventListener commandQueue) {
        super(context, callback);
        this.sessionId = sessionId;
        this.endpointId = endpointId;
        this.session = session;
        this.store = store;
        this.commandQueue = commandQueue;
    }

    /**
     * Builds the id that goes back with the acknowledgement from the session id, the endpoint id,
     * the server's command id and the session's user id.
     */
    private String formatUrl(String url) {
        return LogMessages.formatOptionalUrl(sessionId, endpointId, url, session.getUserId());
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public abstract ApiResponse createSession(Codec context);

    @Override
    public Command2 parseCommand(String commandJson) throws ProtocolException {
        SeosCommand command = new Gson().fromJson(commandJson, SeosCommand.class);
        // Progress is reported before the command runs, and only callbacks that implement the
        // progress interface receive it.
        notifyProgress(ProgressType.fromCommandType(command.getSeosCommandType()));
        String adjustedCommandId = formatUrl(command.getCommandId());

        if (command.getSeosCommandType() == SeosCommandType.POLL) {
            // Blocks the calling thread for the whole poll interval before acknowledging.
            waitPollInterval(command.getPollIntervalMillis());

            SeosAcknowledgement ack = new SeosAcknowledgement()
                    .withCommandStatus(CommandStatus.OK)
                    .withResponseApdus(Collections.emptyList());
            return new Command2(new Gson().toJson(ack), adjustedCommandId);
        }

        ApduCommandBatch apduCommands = ApduCommandBatch.fromHexStrings(command.getSnmpApdus());
        OfflineScriptResult offlineScriptResult = store.executeScript(apduCommands);

        SeosAcknowledgement ack = new SeosAcknowledgement()
                .withCommandStatus(CommandStatus.OK)
                .withResponseApdus(offlineScriptResult.getResponseApdus());

        // The acknowledgement JSON is built before the uninstall result is known, so a FAILED
        // status set below appears only in the reply returned here, not in the copy passed to
        // uninstall.
        if (command.getSeosCommandType() == SeosCommandType.UNINSTALL) {
            SecureElementConnection.UninstallResult result = store.uninstallApplet(
                    new AsynchronousUninstallParameters(
                        adjustedCommandId,
                        new Gson().toJson(ack)
                    )
            );

            // An asynchronous uninstall throws a ProtocolException with a null error code; the
            // command loop in TransactionBase turns this into an error callback.
            if (result == SecureElementConnection.UninstallResult.ASYNCHRONOUS) {
                throw new ProtocolException(
                        DecoderRegistry.decodeByChar("", '\u00f2', '\0'), null);
            }

            // Any result other than OK or ASYNCHRONOUS still produces a reply, but that reply is
            // marked FAILED.
            if (result != SecureElementConnection.UninstallResult.OK) {
                ack.setCommandStatus(CommandStatus.FAILED);
            }
        }

        // Events fire only after the command has run and, for an uninstall, after its result has
        // been checked; types without a case raise no event.
        dispatchCommandType(command.getSeosCommandType());

        return new Command2(new Gson().toJson(ack), adjustedCommandId);
    }

    private void dispatchCommandType(SeosCommandType seosCommandType) {
        switch (seosCommandType) {
            case ISSUE:
                commandQueue.onStateChanged(new KeyIssuedEvent());
                break;
            case REVOKE:
                commandQueue.onStateChanged(new KeyRevokedEvent());
                break;
            case UPDATE:
                commandQueue.onStateChanged(new KeyUpdatedEvent());
                break;
        }
    }

    /**
     * Returns the session's user id, not the session id.
     */
    public String getSessionKey() {
        return session.getUserId();
    }

    private void waitPollInterval(long pollIntervalInMillis) {
        try {
            // An interrupt cuts the wait short and is swallowed, so the poll is still acknowledged
            // and the thread's interrupt flag stays cleared.
            Thread.sleep(pollIntervalInMillis);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void onAbort() {
        // TransactionBase calls this after the command loop ends with a successful response.
        session.updateEntry(endpointId, System.currentTimeMillis());
    }

    public String getEndpointId() {
        return endpointId;
    }

}
