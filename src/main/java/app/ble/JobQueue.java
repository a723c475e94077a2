/*
 * Contract for a queue of result-producing jobs that also reports its readiness.
 */
package app.ble;

public interface JobQueue {
  void removeJob(TaskResultSource job);

  boolean isReady();

  void scheduleJob(TaskResultSource job);

  void submitJob(TaskResultSource job);
}
