/*
 * Adapts a Task to Runnable, so that running it calls the task's complete method.
 */
package app.ble;

public class RunnableTask implements Runnable {
  private final Task task;

  public RunnableTask(Task task) {
    super();
    this.task = task;
  }

  @Override
  public void run() {
    task.complete();
  }
}
