/*
 * Runs a callable on a ScheduledExecutorService and completes itself as a FutureTask holding a
 * RetryResult. Each run calls the callable once. A failure counts an attempt and reschedules this
 * same object with a growing delay. Success, or running out of retries, hands the result's next
 * task to the scheduler and then sets the future.
 */
package app.ble;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reruns its callable on the scheduler until it succeeds or retries run out. The future completes
 * with the last result either way.
 */
public class RetryingTask extends FutureTask<RetryingTask.RetryResult> {

    private static final Logger LOG = LoggerFactory.getLogger(RetryingTask.class);

    private final RetryConfig policy;
    private final ScheduledExecutorService scheduler;
    private final Callable<RetryResult> callable;
    private int attempts = 0;
    private int delay;

    public static class RetryResult {

        public final boolean success;
        public final Task next;

        public RetryResult(boolean success, Task next) {
            this.success = success;
            this.next = next;
        }
    }

    public static final RetryResult NO_RESULT = new RetryResult(false, null);

    public RetryingTask(ScheduledExecutorService s, Callable<RetryResult> c, RetryConfig p) {
        super(c);
        callable = c;
        scheduler = s;
        policy = p;
        delay = p.getTimeout();
    }

    private void reschedule() {
        scheduler.schedule(this, delay, policy.getTimeUnit());
        // Each reschedule multiplies the wait, so a timeout of 100 and getAttempts() of 2 give
        // waits of 100, 200 and 400.
        delay = delay * policy.getAttempts();
    }

    private void deliver(Task task) {
        if (task != null) {
            // A null next task is skipped, so nothing is handed off.
            scheduler.execute(new RunnableTask(task));
        }
    }

    /**
     * This replaces FutureTask's own run, so the future completes only through the set calls below
     * and stays pending while retries remain.
     */
    @Override
    public void run() {
        // Starts as NO_RESULT, so a callable that throws counts as a failure with no next task.
        RetryResult result = RetryingTask.NO_RESULT;

        try {
            result = callable.call();
        }
        catch (Exception ex) {
            LOG.warn("Retry attempt {} threw an exception", attempts + 1, ex);
        }

        if (!result.success) {
            attempts++;
            // After getMaxRetries() + 1 failures, the next task is still handed off and the future
            // is set to the failed result.
            if (attempts > policy.getMaxRetries()) {
                deliver(result.next);
                set(result);
                return;
            }
            reschedule();
        }
        else {
            deliver(result.next);
            set(result);
        }
    }
}
