/*
 * Interface without members; implementing it needs no methods at all.
 */
package app.ble;

public interface ResultSink {
}
