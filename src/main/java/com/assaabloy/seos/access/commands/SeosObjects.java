package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;
import com.assaabloy.seos.access.domain.SeosTag;

/**
 * Data objects to ask the card for with {@link Commands#getSeosObject(DataObject)}.
 */
public final class SeosObjects {

    public static final DataObject ENDPOINT_PARAMETERS = dataObject(EndpointParameters.TAG);
    public static final DataObject OTP_VALUE = dataObject(OtpValue.TAG);
    public static final DataObject OTP_COUNTER_VALUE = dataObject(OtpCounter.TAG);

    private SeosObjects() {
    }

    /**
     * A request for the object with this tag (no value).
     */
    public static DataObject dataObject(SeosTag tag) {
        return new DataObject(tag, new byte[0]);
    }
}
