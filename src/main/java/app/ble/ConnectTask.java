/*
 * Turns a job into one retry attempt for RetryingTask.
 */
package app.ble;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectTask implements Callable<RetryingTask.RetryResult> {
  private static final Logger LOG = LoggerFactory.getLogger(ConnectTask.class);
  private final JobQueue gate;
  private final TaskResultSource job;

  public ConnectTask(JobQueue gate, TaskResultSource runnable) {
    this.gate = gate;
    this.job = runnable;
  }

  @Override
  public RetryingTask.RetryResult call() {
    // Only when the gate is not ready is the job's task result taken and returned flagged true; a
    // ready gate yields the shared NO_RESULT instead.
    if (!gate.isReady()) {
      job.getClass().getSimpleName();
      Task result = job.getTaskResult();
      return new RetryingTask.RetryResult(true, result);
    }

    return RetryingTask.NO_RESULT;
  }
}
