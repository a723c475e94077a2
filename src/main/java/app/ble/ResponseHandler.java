/*
 * Callback that receives a response buffer, its length and an error code.
 */
package app.ble;

public interface ResponseHandler {

  void handleResponse(byte[] response, Short length, Byte errorCode);
}
