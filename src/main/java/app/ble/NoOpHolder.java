/*
 * Empty final class with no members, state or behaviour.
 */
package app.ble;

public final class NoOpHolder {
}
