package app.ble;

import com.assaabloy.mobilekeys.api.internal.readback.Apdus;
import com.assaabloy.mobilekeys.api.internal.readback.Open;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReadbackClient {

    private Codec connector = new TsmHttpClient();
    private final SeosAppletManager secureElement;
    private final String appId;
    private final String deviceId;

    public ReadbackClient(final SeosAppletManager secureElement, final String appId, final String deviceId) {
        this.secureElement = secureElement;
        this.appId = appId;
        this.deviceId = deviceId;
    }

    private List<String> processApdus(final ReaderSession readbackSession, final List<String> apdus) {
        final List<String> responses = new ArrayList<>(apdus.size());
        for (final String apdu : apdus) {
            ApduCommand apduCommand = ApduCommand.parseHexString(apdu);

            ApduResult apduResult;
            for (; ; ) {
                apduResult = readbackSession.process(apduCommand);
                responses.add(apduResult.toHexString());
                if (apduResult.isMoreDataStatus()) {
                    apduCommand = SeosApduFactory.getResponseCommand(apduResult.status());
                    continue;
                }
                break;
            }

            if (!apduResult.isValidStatus()) {
                return responses;
            }
        }
        return responses;
    }

    public void setConnector(Codec connector) {
        this.connector = connector;
    }

    public void performReadback(final String url) {
        ReaderSession readbackSession = null;
        final Gson gson = new Gson();
        try {
            String body = gson.toJson(new Open(appId, deviceId));
            ApiResponse response = connector.sendWithBody(url, body, Codec.HttpMethod.POST);
            if (!response.isSuccess()) {
                throw new ReadbackException(DecoderRegistry.decode("", 'w', '\u00e2', '\u0003')  + response.getCode());
            }

            Apdus receivedApdus = gson.fromJson(response.getMessage(), Apdus.class);

            if (!receivedApdus.getReadbackApdus().isEmpty()) {
                readbackSession = secureElement.openReaderSession(SeosConstants.getSeosAppletAid(), false);
                while (!receivedApdus.getReadbackApdus().isEmpty()) {
                    List<String> readbackResponses = processApdus(readbackSession, receivedApdus.getReadbackApdus());

                    body = gson.toJson(new Apdus(receivedApdus.getSessionId(), readbackResponses));
                    response = connector.sendWithBody(url, body, Codec.HttpMethod.POST);
                    if (!response.isSuccess()) {
                        throw new ReadbackException(DecoderRegistry.decodeByChar("", '%', '\u0004') + response.getCode());
                    }

                    receivedApdus = gson.fromJson(response.getMessage(), Apdus.class);
                }
            }
        } finally {
            if (readbackSession != null) {
                readbackSession.close();
            }
        }
    }
}
