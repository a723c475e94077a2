package app.ble;

import com.google.gson.JsonParseException;

import org.junit.Test;

/** A setup command of a type the loop does not know is refused when read. */
public class SetupCommandParserTest {

    @Test(expected = JsonParseException.class)
    public void unknownCommandTypeIsRejected() {
        SetupCommandParser.parse("{\"commandId\":\"c3\",\"commandType\":\"REBOOT\"}");
    }
}
