/*
 * Single-method contract for an action run with no arguments and no result.
 */
package app.ble;

public interface Performable {
  void perform();
}
