/*
 * Base for string transforms driven by a single shift character.
 */
package app.ble;

public abstract class CharShiftBase {

    public abstract String transform(String input, char shift);
}
