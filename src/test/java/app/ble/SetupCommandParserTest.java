package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;
import com.google.gson.JsonParseException;

import java.util.Arrays;

import org.junit.Test;

/** The TSM setup loop's commands as the server sends them: a POLL, then an AKE. */
public class SetupCommandParserTest {

    @Test
    public void pollThenAkeAreReadIntoTheirCommandClasses() {
        SetupCommand poll = SetupCommandParser.parse(
                "{\"commandId\":\"c1\",\"commandType\":\"POLL\",\"pollIntervalMillis\":250}");
        assertTrue(poll instanceof PollForMoreData);
        assertEquals(SetupCommandType.POLL, poll.getCommandType());
        assertEquals("c1", poll.getCommandId());
        assertEquals(250L, ((PollForMoreData) poll).getPollIntervalMillis());

        SetupCommand ake = SetupCommandParser.parse(
                "{\"commandId\":\"c2\",\"commandType\":\"AKE\",\"commands\":[\"00A40400\",\"80A50000\"]}");
        assertTrue(ake instanceof AkeCommand);
        assertEquals(SetupCommandType.AKE, ake.getCommandType());
        assertEquals("c2", ake.getCommandId());
        assertEquals(Arrays.asList("00A40400", "80A50000"), ((AkeCommand) ake).getCommands());
        assertFalse(((AkeCommand) ake).isKeepSession());
    }

    @Test(expected = JsonParseException.class)
    public void unknownCommandTypeIsRejected() {
        SetupCommandParser.parse("{\"commandId\":\"c3\",\"commandType\":\"REBOOT\"}");
    }
}
