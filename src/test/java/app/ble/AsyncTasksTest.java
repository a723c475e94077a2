/*
 * Checks that AsyncTasks.executeOnExecutor treats a block returning null as a success and hands
 * that null to the success callback. Runnable::run does the work on the calling thread, and idling
 * the main looper lets any callback posted there run before the check.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTasksTest {

    @Test
    public void aBlockThatReturnsNullSucceedsWithNull() {
        List<String> heard = new ArrayList<>();
        AsyncTasks.executeOnExecutor(Runnable::run, () -> null,
                e -> { heard.add("error " + e); return Unit.INSTANCE; },
                result -> { heard.add("success " + result); return Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success null"), heard);
    }
}
