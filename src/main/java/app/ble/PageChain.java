package app.ble;

/**
 * Marks an object an applet shares with others in the software secure element.
 */
public interface PageChain {
}
