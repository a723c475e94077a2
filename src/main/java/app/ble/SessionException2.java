/*
 * Unchecked exception for session errors, with an optional cause.
 */
package app.ble;

public class SessionException2 extends RuntimeException {

  public SessionException2(String s) {
    super(s);
  }

  public SessionException2(String s, Throwable throwable) {
    super(s, throwable);
  }
}
