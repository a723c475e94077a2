/*
 * Runs jobs through a TaskScheduler and checks their order, the busy refusal while a job waits,
 * the failure path of a job chain whose server step answers 503, and a RetryingTask that never
 * gets a result. Latches on the callbacks let each test wait up to five seconds for the outcome.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskSchedulerTest {

    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /**
     * The executor given runs each Runnable on the thread that hands it over.
     */
    private final TaskScheduler scheduler = new TaskScheduler(Runnable::run);

    /**
     * Logs the name, plus the error code on failure, and counts the latch down either way, so a
     * test waits for whichever outcome comes.
     */
    private LorvoTorCallback callback(String name, CountDownLatch done) {
        return new LorvoTorCallback() {
            @Override
            public void handleLorvoTorTransactionCompleted() {
                log.add(name);
                done.countDown();
            }

            @Override
            public void handleLorvoTorTransactionFailed(LorvoTorException e) {
                log.add(name + " failed: " + e.getErrorCode());
                done.countDown();
            }
        };
    }

    @Test
    public void scheduledJobsRunInOrderAndCompleteThroughTheCallback() throws Exception {
        CountDownLatch done = new CountDownLatch(2);
        LorvoTorCallback first = callback("first", done);
        LorvoTorCallback second = callback("second", done);
        scheduler.scheduleJob(() -> new CallbackNotifier(first));
        scheduler.scheduleJob(() -> new CallbackNotifier(second));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("first", "second"), log);
    }

    @Test
    public void aSecondJobWhileOneWaitsToStartIsRefusedAsBusy() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        scheduler.scheduleJob(() -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new FixedResult(true);
        });
        // The first removeJob is accepted while the scheduled job is still blocked; the second is
        // refused.
        scheduler.removeJob(() -> new FixedResult(true));
        try {
            scheduler.removeJob(() -> new FixedResult(true));
            fail("second job accepted while the first waits");
        } catch (ApiException e) {
            assertEquals(InternalErrorCode.SDK_BUSY, e.getErrorCode());
        } finally {
            // Releasing here lets the blocked job end whether or not the refusal came.
            release.countDown();
        }
    }

    @Test
    public void aFailedServerResponseEndsTheChainAndReachesTheCallbackAsFailure() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A transaction whose session request answers 503; parseCommand and onAbort are not
        // expected to run, as the log must hold only the failure.
        TransactionBase transaction = new TransactionBase(null, callback("setup", done)) {
            @Override
            public ApiResponse createSession(Codec context) {
                return new ApiResponse(503, "down");
            }

            @Override
            public Command2 parseCommand(String commandJson) {
                throw new AssertionError("no command in a failed response");
            }

            @Override
            public void onAbort() {
                log.add("onAbort");
            }
        };
        // A three-step chain: the first step succeeds, the transaction fails, and the third step
        // must never run.
        scheduler.submitJob(new ChainedValidator(Arrays.asList(
                () -> new FixedResult(true),
                transaction,
                () -> {
                    throw new AssertionError("ran after a failed step");
                })));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The 503 reaches the callback as SERVER_COMMUNICATION_FAILED, and the single log entry
        // shows neither onAbort nor the third step ran.
        assertEquals(Collections.singletonList("setup failed: SERVER_COMMUNICATION_FAILED"), log);
    }

    @Test
    public void aTaskThatFailsEveryRetryCompletesItsFutureAsAFailure() throws Exception {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // The supplier always gives NO_RESULT, so every attempt fails until the timeout of 1 set
        // in the retry config ends the retries.
        RetryingTask task = new RetryingTask(executor, () -> RetryingTask.NO_RESULT,
                new RetryConfig.Builder().withTimeout(1).build());
        executor.execute(task);
        try {
            // get throws after five seconds if the future is never completed; the result must
            // carry success false.
            assertFalse(task.get(5, TimeUnit.SECONDS).success);
        } finally {
            // Shuts the executor thread down even when the assertion fails.
            executor.shutdown();
        }
    }
}
