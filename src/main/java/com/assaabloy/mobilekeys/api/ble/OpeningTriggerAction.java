/*
 * The decision a trigger returns for a scanned reader: either OPEN with a reader and an opening
 * type, or NONE. noOpening always returns one shared instance whose reader and type are null.
 * openReader creates a new instance on each call. Instances cannot be changed after construction.
 */
package com.assaabloy.mobilekeys.api.ble;

public final class OpeningTriggerAction {
    /**
     * A single shared instance. Its null reader makes getReaderAddress return an empty string.
     */
    private static final OpeningTriggerAction NO_OPENING_ACTION = new OpeningTriggerAction(OpeningAction.NONE, null, null);
    private final OpeningAction action;
    private final Reader reader;
    private final OpeningType openingType;

    private OpeningTriggerAction(OpeningAction action, Reader reader, OpeningType openingType) {
        this.action = action;
        this.reader = reader;
        this.openingType = openingType;
    }

    public static OpeningTriggerAction noOpening() {
        return NO_OPENING_ACTION;
    }

    public static OpeningTriggerAction openReader(Reader reader, OpeningType openingType) {
        return new OpeningTriggerAction(OpeningAction.OPEN, reader, openingType);
    }

    public final OpeningAction action() {
        return action;
    }

    public final String getReaderAddress() {
        // Falls back to an empty string when there is no reader, as in the no-opening instance.
        return reader != null ? reader.address() : "";
    }

    public final OpeningType openingType() {
        return openingType;
    }

    public final Reader reader() {
        return reader;
    }

    @Override
    public final String toString() {
        return "Opening request, action: " + action + ", reader: " + reader + ", opening type: " + openingType;
    }

    public enum OpeningAction {
        OPEN, NONE
    }
}
