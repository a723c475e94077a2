/*
 * Starts a LooperExecutor thread, schedules two logging tasks and then a QuitLooperTask, and
 * checks that both tasks ran in scheduling order before the executor stopped. The log is
 * synchronized because the tasks write it on the executor's thread while the test thread reads it.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lorvotor.QuitLooperTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LooperExecutorTest {

    @Test
    public void runsTasksInOrderOnItsThreadUntilQuit() throws Exception {
        LooperExecutor executor = (LooperExecutor) LooperExecutor.start("tasks");
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        executor.scheduleTask(() -> log.add("a"));
        executor.scheduleTask(() -> log.add("b"));
        executor.scheduleTask(new QuitLooperTask(executor));

        // Polls up to 500 times at 10 ms, about five seconds in all, for the quit to take effect
        // before asserting.
        for (int i = 0; i < 500 && executor.isRunning(); i++) {
            Thread.sleep(10);
        }
        assertFalse(executor.isRunning());
        assertEquals(Arrays.asList("a", "b"), log);
    }
}
