/*
 * Parses JSON text into a generic object, reads its commandType field, then maps the same object
 * into PollForMoreData or AkeCommand. Any other type is rejected with JsonParseException.
 */
package app.ble;

import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * Reads a setup command from the server's JSON into the class of its command type.
 */
public final class SetupCommandParser {

    /**
     * One Gson instance serves every call; it keeps no per-call state.
     */
    private static final Gson GSON = new Gson();

    private SetupCommandParser() {
    }

    public static SetupCommand parse(String json) {
        JsonObject object = GSON.fromJson(json, JsonObject.class);
        // A missing commandType yields a null type here, which matches neither branch and so ends
        // in the exception.
        SetupCommandType type = GSON.fromJson(object.get("commandType"), SetupCommandType.class);
        if (type == SetupCommandType.POLL) {
            return GSON.fromJson(object, PollForMoreData.class);
        }
        if (type == SetupCommandType.AKE) {
            return GSON.fromJson(object, AkeCommand.class);
        }
        throw new JsonParseException("Unknown setup command type: " + object.get("commandType"));
    }
}
