/*
 * Generic single-method callback receiving one object of the declared type.
 */
package app.ble;

public interface TCallback<TCallbackObject> {
  void onCallback(TCallbackObject callbackObject);
}
