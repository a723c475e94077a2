/*
 * A task whose success flag is fixed when built and whose complete method does nothing.
 */
package app.ble;

public class FixedResult implements Task {
  private final boolean success;

  public FixedResult(boolean success) {
    this.success = success;
  }

  @Override
  public boolean isSuccess() {
    return success;
  }

  @Override
  public void complete() {
  }
}
