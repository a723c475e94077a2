package app.ble;

import com.assaabloy.seos.access.apdu.ApduResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a script of APDUs run on the secure element.
 */
public class OfflineScriptResult {

    private final List<ApduResult> results;

    public OfflineScriptResult(List<ApduResult> results) {
        this.results = results;
    }

    public List<String> getResponseApdus() {
        List<String> responses = new ArrayList<>(results.size());
        for (ApduResult result : results) {
            responses.add(result.toHexString());
        }
        return responses;
    }
}
