/*
 * Holds APDU commands in the order they were added. fromHexStrings parses each hex string into a
 * command and adds it to a new batch. Callers read the commands through a read-only view of the
 * list.
 */
package app.ble;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApduCommandBatch {
    private final List<ApduCommand> commands = new ArrayList<>();

    public static ApduCommandBatch fromHexStrings(List<String> hexStrings) {
        ApduCommandBatch batch = new ApduCommandBatch();

        for (String hex : hexStrings) {
            batch.add(ApduCommand.parseHexString(hex));
        }

        return batch;
    }

    public List<ApduCommand> getCommands() {
        // The view wraps the live list rather than copying it, so later add and clear calls show
        // through it.
        return Collections.unmodifiableList(commands);
    }

    public void clear() {
        commands.clear();
    }

    public void add(ApduCommand command) {
        commands.add(command);
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }
}
