/*
 * Process-wide static flag that stays false until markInitialized sets it.
 */
package app.ble;

public class InitState {
  public static boolean INITIALIZED = false;

  private InitState() {
    super();
  }

  public static void markInitialized() {
    INITIALIZED = true;
  }
}
