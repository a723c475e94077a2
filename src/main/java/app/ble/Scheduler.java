/*
 * Contract for submitting, scheduling, cancelling and timed offering of Runnables, each reporting
 * a boolean, plus shutdown, termination and busy-state queries.
 */
package app.ble;

public interface Scheduler {
  boolean awaitTask(Runnable r, long millis);
  boolean cancelTask(Runnable r);
  boolean submitTask(Runnable r);
  boolean scheduleTask(Runnable r);
  boolean dispatchTask(Runnable r);

  boolean isTerminated();
  boolean isShutdown();

  boolean isWorkerBusy();

  boolean tryExecute(Runnable r);
  boolean offerTaskTimed(Runnable r, long timeout);
  boolean offerTask(Runnable r);
}
