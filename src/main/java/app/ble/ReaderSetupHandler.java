package app.ble;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupAcknowledge;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReaderSetupHandler implements TaskResultSource {

    private static class SetupException extends Exception {

        private final InternalErrorCode errorCode;

        public SetupException(String message, InternalErrorCode errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public static InternalErrorCode getErrorCode(SetupException exception) {
            return exception.errorCode;
        }

    }

    private static final Logger logger = LoggerFactory.getLogger(ReaderSetupHandler.class);
    private final Queue<SessionKey> pendingRequests;
    private final Environment environment;
    private final Codec codec;
    private final LorvoTorCallback callback;
    private final String path;
    private final ClientContext clientContext;
    private final SessionRecord seosInfoStore;
    private final ApplicationProperty[] applicationProperties;
    private final SetupEventReporter reporter;
    private ReaderSession session;

    public ReaderSetupHandler(Queue<SessionKey> pendingRequests, Environment environment, Codec codec, String path, LorvoTorCallback callback, ClientContext clientContext,
                              EventListener eventListener, SessionRecord seosInfoStore, ApplicationProperty... applicationProperties) {
        this.pendingRequests = pendingRequests;
        this.environment = environment;
        this.codec = codec;
        this.callback = callback;
        this.path = path;
        this.clientContext = clientContext;
        this.seosInfoStore = seosInfoStore;
        this.applicationProperties = applicationProperties;
        this.reporter = new SetupEventReporter(eventListener);
    }

    private String getUrl() {
        return environment.url();
    }

    // The request stays queued while it is in flight so it can be replayed on the next run
    private ApiResponse sendQueuedRequest(String host, String token, Codec.HttpMethod type) {
        pendingRequests.add(new SessionKey(host, token, type));
        ApiResponse apiResponse = this.codec.sendWithBody(host, token, type);
        pendingRequests.clear();
        return apiResponse;
    }

    private SetupAcknowledge handleAke(AkeCommand command, int step) {

        if(session == null || !session.isSessionOpen())
            session = clientContext.getStore().openReaderSession(SeosConstants.getSeosAppletAid(), false);

        List<String> responses = new ArrayList<>();
        for(String hex : command.getCommands()){
            ApduResult apduResult = session.process(ApduCommand.parseHexString(hex));
            if(!apduResult.isValidStatus())
                throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR);

            responses.add(apduResult.toHexString());
        }
        if(!command.isKeepSession())
            closeSession(step);

        SetupAcknowledge acknowledge = new SetupAcknowledge();
        acknowledge.setCommandStatus(CommandStatus.OK);
        acknowledge.setResponseApdus(responses);

        return acknowledge;
    }

    private String buildRequestUrl(String endpoint, String requestId) {
        return LogMessages.formatRequestUrl(this.getUrl(),
                endpoint, requestId, clientContext.getSession().getUserId());
    }

    private EndpointInfo fetchEndpointInfo(SeosAppletManager manager) {
        try {
            EndpointInfoReader reader = new EndpointInfoReader(manager, seosInfoStore, environment);
            return reader.getEndpointInfo();
        } catch (Exception ignored) {
        }

        return null;
    }

    private ApiResponse startSetup() throws SetupException {
        return pendingRequests.isEmpty() ? submitSetupRequest() : pollRequest();
    }

    private ApiResponse processCommand(ApiResponse response, int step) throws SetupException {
        SetupCommand command = SetupCommandParser.parse(response.getMessage());
        try {
            SetupAcknowledge acknowledge = dispatchCommand(command, step);

            Gson gson = new Gson();

            var url = buildRequestUrl(path, command.getCommandId());
            var json = gson.toJson(acknowledge);


            ApiResponse result = sendQueuedRequest(url, json,
                    Codec.HttpMethod.POST);

            reporter.onCommandAcknowledged(command,
                    result.getCode());

            return result;
        } catch (ApiException ex) {

            Gson gson = new Gson();

            String commandId = command.getCommandId();
            String endingJson = gson.toJson(new SetupAcknowledge().withCommandStatus(CommandStatus.FAILED));

            InternalErrorCode errorCode = ex.getErrorCode();

            ApiResponse result = sendQueuedRequest(buildRequestUrl(path, commandId),
                    endingJson, Codec.HttpMethod.POST);

            reporter.onCommandFailed(command, errorCode, result.getCode());
            throw new SetupException(ex.getMessage(), ex.getErrorCode());
        }
    }

    private String buildInvitationUrl(String invitation) {
        return LogMessages.formatUrlWithArg(this.getUrl(), invitation);
    }

    private ApiResponse pollRequest() {
        SessionKey request = pendingRequests.poll();
        return sendQueuedRequest(request.getHost(), request.getToken(),
                request.getType());
    }

    private ApiResponse submitSetupRequest() throws SetupException {

        if(clientContext.getSession().getUserId() == null) {
            clientContext.getSession().getHash();
        }

        Map<EndpointApiProperty, String> properties = EndpointPropertyMapper.buildProperties(
                clientContext,
                applicationProperties);

        Gson gson = new Gson();

        var json = gson.toJson(properties);

        ApiResponse result = codec.sendWithBody(buildInvitationUrl(this.path),
                json, Codec.HttpMethod.POST);

        this.reporter.onSetupRequestSent(result.getCode());

        if (result.getCode() == 404 || result.getCode() == 400) {
            throw new SetupException(DecoderRegistry.decode("", '\u0016', '\u0001'),
                    InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }

        return result;
    }

    private void closeSession(int step) {
        try {
            if(this.session != null && this.session.isSessionOpen()) {
                this.session.close();
            }
        } catch (Exception e) {
            ApiException apiException = new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
            reporter.onError(apiException, step);
        }
    }

    private SetupAcknowledge dispatchCommand(SetupCommand command, int step) {
        SetupAcknowledge acknowledge;
        switch (command.getCommandType()) {
            case POLL:
                waitForPoll(command);
                acknowledge = new SetupAcknowledge().withCommandStatus(CommandStatus.OK);
                break;
            case AKE:
                acknowledge = handleAke((AkeCommand) command, step);
                break;
            default:
                throw new IllegalArgumentException(new StringBuilder(DecoderRegistry.decode("", '\u00f9', '\0'))
                        .append(command.getCommandType()).toString());
        }

        return acknowledge;
    }

    private void waitForPoll(SetupCommand command) {
        try {
            PollForMoreData pollCommand = (PollForMoreData) command;
            Thread.sleep(pollCommand.getPollIntervalMillis());
        } catch (InterruptedException e) {
            //Ignore and continue
        }
    }

    private CallbackNotifier buildErrorResult(InternalErrorCode errorCode, Exception cause, int step) {
        ApiException apiException = new ApiException(errorCode, cause);
        this.reporter.onError(apiException, step);
        return new CallbackNotifier(callback, apiException);
    }

    @Override
    public Task getTaskResult() {
        CallbackNotifier result;
        int i = 0;
        try {
            ApiResponse response = this.startSetup();

            ++i;
            while (response.isSuccess() && response.hasMessage()) {

                response = processCommand(response, i);
                ++i;
            }

            if (response.isSuccess()) {
                EndpointInfo info = this.fetchEndpointInfo(clientContext.getStore());
                if (info != null) {
                    this.reporter.onServerAssigned(info.getServer());
                    this.seosInfoStore.updateEntry(info.getSeosId(), System.currentTimeMillis());
                    this.seosInfoStore.setAddress(info.getDirectDownloadURL());
                }

                this.reporter.onSetupCompleted();
                result = new CallbackNotifier(this.callback);
            } else {
                ApiException apiException = new ApiException(InternalErrorCode.
                        fromStatusCode(response.getCode()), new StringBuilder(
                        DecoderRegistry.decodeExtended("", '\u00a5', 'L', '\u0001'))
                        .append(response.getCode())
                        .append(DecoderRegistry.decode("", '\u009e', '\u0005'))
                        .append(response.getMessage()).toString());
                this.reporter.onError(apiException, i);
                result = new CallbackNotifier(callback, apiException);
            }
        } catch (SetupException ex) {
            result = this.buildErrorResult(SetupException.getErrorCode(ex), ex, i);
        } catch (SessionException2 ex) {
            result = this.buildErrorResult(InternalErrorCode.SERVER_COMMUNICATION_FAILED,
                    ex, i);
        } catch (Exception ex) {
            result = this.buildErrorResult(InternalErrorCode.UNKNOWN_ERROR, ex, i);
        } finally {
            this.closeSession(i);
        }
        return result;
    }
}
