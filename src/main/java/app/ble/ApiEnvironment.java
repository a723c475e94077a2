package app.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ApiEnvironment extends Environment {

    private static final int MAX_CODE = 15;

    private static final ApiEnvironment SANDBOX = new ApiEnvironment(DecoderRegistry.decodeByChar("", '\u00ed', '\u0004'), DecoderRegistry.decode("", '\u009c', '\u00bf', '\0'), 1, DecoderRegistry.decodeByChar("", '\u0019', '\u0003'));
    private static final ApiEnvironment PRE_PRODUCTION = new ApiEnvironment(DecoderRegistry.decode("", '\u001a', 'j', '\u0003'), DecoderRegistry.decodeByChar("", '"', '\u0002'), 2, DecoderRegistry.decodeByChar("", '\u0002', '\u0005'));
    private static final ApiEnvironment STAGING = new ApiEnvironment(DecoderRegistry.decodeByChar("", '\u001f', '\u0005'), DecoderRegistry.decode("", '\u0015', '\u008d', '\u0001'), 3, DecoderRegistry.decode("", 'b', 'c', '\u0001'));
    private static final ApiEnvironment LEGACY = new ApiEnvironment(DecoderRegistry.decodeByChar("", ';', '\u0002'), DecoderRegistry.decodeByChar("", 'D', '\u0001'), 6, DecoderRegistry.decode("", '|', 'u', '\u0002'));

    public static final List<Environment> ALL_ENVIRONMENTS = Collections.unmodifiableList(Arrays.asList(Environment.PROD, Environment.INTEGRATION, LEGACY, SANDBOX, PRE_PRODUCTION, STAGING));

    public static Environment findByDisplayName(String displayName) {

        Environment found = Environment.NONE;

        for (Environment environment : ALL_ENVIRONMENTS) {
            if (environment.displayName().equals(displayName)) {
                found = environment;
            }
        }

        return found;
    }

    private ApiEnvironment(String tsmUrl, String displayName, int code, String invitationDomain) {
        super(tsmUrl, displayName, code, invitationDomain);
    }

    public ApiEnvironment(String displayName, String invitationUrl, String tsmUrl) {
        super(displayName, invitationUrl, tsmUrl);
    }


    public static void verifyCode(int codeFromQr, Environment environment) {

        if (codeFromQr != environment.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static Environment fromCode(int code) {

        if (code == 4) {
            throw new IllegalArgumentException(DecoderRegistry.decodeByChar("", 'R', '\u0005'));
        }
        if (code < 0 || code > MAX_CODE) {
            throw new IllegalArgumentException(DecoderRegistry.decode("", '\u00ef', '\u00db', '\u0001'));
        }

        Environment match = null;
        for (Environment environment : ALL_ENVIRONMENTS) {
            if (environment.code() == code) {
                match = environment;
            }
        }
        if (match == null) {
            throw new IllegalArgumentException(DecoderRegistry.decodeByChar("", '\u00e6', '\u0002') + code);
        }

        return match;
    }

    public static void verifyInvitationCode(Environment environment, String invitationCode) {
        int codeFromQr = InvitationCode.environmentFromCode(invitationCode);
        verifyCode(codeFromQr, environment);
    }

    public static Environment fromInvitationCode(String invitationCode) {

        Environment evironment;

        try {
            int code = InvitationCode.environmentFromCode(invitationCode);
            evironment = fromCode(code);
        } catch (IllegalArgumentException e) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }

        return evironment;
    }

    public static void verifyEndpoint(Environment environment, EndpointInfo endpointInfo) {
        if (endpointInfo.isPersonalized() && endpointInfo.getRevision() != environment.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

}
