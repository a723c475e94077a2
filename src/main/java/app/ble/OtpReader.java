package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;

public class OtpReader {
    private final SeosAppletManager sessionFactory;
    private final MobileKey mobileKey;

    public OtpReader(SeosAppletManager sessionFactory, MobileKey mobileKey) {
        this.sessionFactory = sessionFactory;
        this.mobileKey = mobileKey;
    }

    public long readOtpCounter() {
        Session session = null;

        try {
            SessionParameters.Builder builder = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(mobileKey.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0));

            session = sessionFactory.openSession(builder.build());

            CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE));

            ResultChecker.checkResult(result, KeyRegistry.getPrefKeyExtended("", '\\', '+', '\u0002'));

            if (!result.hasResponseData()) {
                throw new SecureElementException(KeyRegistry.getPrefKey("", '\u00be', '\u0001') + mobileKey);
            }

            OtpCounter otpCounter = (OtpCounter) result.responseData();

            return otpCounter.counter();
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    public String readOtpValue() {
        Session session = null;

        try {
            SessionParameters.Builder builder = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(mobileKey.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0));

            session = sessionFactory.openSession(builder.build());

            CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.OTP_VALUE));

            ResultChecker.checkResult(result, KeyRegistry.getPrefKey("", '\u00ea', '\0'));

            if (!result.hasResponseData()) {
                throw new SecureElementException(KeyRegistry.getPrefKey("", '\u00af', '\u0001') + mobileKey);
            }

            OtpValue otpValue = (OtpValue) result.responseData();

            return otpValue.formatted();
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
