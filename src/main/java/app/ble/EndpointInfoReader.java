package app.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.LorvoTor;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;

public class EndpointInfoReader {

    private static final int MOBILE_ENVIRONMENT_CODE = 4;

    private final SeosAppletManager sessionProvider;
    private final SessionRecord profileStore;
    private final Environment environment;

    public EndpointInfoReader(final SeosAppletManager sessionProvider, final SessionRecord profileStore, final Environment environment) {
        this.sessionProvider = sessionProvider;
        this.profileStore = profileStore;
        this.environment = environment;
    }

    private EndpointInfo readEndpointInfo(Session session) {
        CommandResult commandResult = session.execute(Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));
        ResultChecker.checkResult(commandResult, DecoderRegistry.decodeByChar("", '\u00c1', '\u0004'));

        CommandResult environmentResult = session.execute(Commands.getSeosObject(SeosObjects.dataObject(EnvironmentData.ENVIRONMENT_DATA_ID)));
        ResultChecker.checkResult(environmentResult, DecoderRegistry.decodeByChar("", '\u00fd', '\u0002'));

        EnvironmentData environmentData = EnvironmentData.EMPTY;
        Environment resolvedEnvironmet = null;
        if (environmentResult.hasResponseData()) {
            DataObject environmentDataObject = (DataObject) environmentResult.responseData();
            environmentData = EnvironmentData.fromSeosData(environmentDataObject.seosData());
            resolvedEnvironmet = resolveEnvironment(environmentData);
        }

        EndpointParameters endpointParameters = null;
        if (commandResult.hasResponseData()) {
            endpointParameters = (EndpointParameters) commandResult.responseData();
        } else {
            throw new SecureElementException(DecoderRegistry.decodeByChar("",
                    '4', '\0'));
        }

        return new EndpointInfo(environmentData,
                resolvedEnvironmet,
                endpointParameters,
                session.selectionResult(),
                profileStore.getVersion(),
                profileStore);
    }

    private Environment resolveEnvironment(EnvironmentData environmentData) {
        final int environmentCode = environmentData.getCode();
        if (environment != null && environment.code() != environmentCode) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR,
                    DecoderRegistry.decode("",
                            ']', '\u00d2', '\u0002')
            );
        } else if (environment == null && environmentCode == MOBILE_ENVIRONMENT_CODE) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR,
                    DecoderRegistry.decode("",
                    'c', 't', '\u0002')
            );
        }

        return environmentCode == MOBILE_ENVIRONMENT_CODE ? environment : ApiEnvironment.fromCode(environmentData.getCode());
    }

    public EndpointInfo getEndpointInfo() {
        Session session = null;
        try {
            try {
                // Try to select Admin applet
                session = sessionProvider.openSession(LorvoTor.ADMIN_SESSION_PARAMS);
            } catch (SessionException e) {
                // Fall back to selecting empty Seos
                session = sessionProvider.openSession(new SessionParameters.Builder()
                        .setSelection(Select.selectEmptySeos())
                        .setPrivacyKeyset(new GenesisPrivacyKeyset())
                        .build());
            }
            return readEndpointInfo(session);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
