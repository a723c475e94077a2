/*
 * Adapts an Android Handler to the Scheduler interface. Tasks are posted normally, posted at the
 * front of the queue, posted with a delay, or run inline when the caller is already on the
 * handler's looper thread. A single cancelled flag, set only by the first cancelTask call, stops
 * all later scheduling.
 */
package app.ble;

import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scheduler backed by a Handler, which must be assigned before use. After cancellation every
 * method returns false, and any exception also becomes false.
 */
public abstract class HandlerRunnableQueue implements Scheduler {

    private static final Logger LOG = LoggerFactory.getLogger(LooperExecutor.class);

    private boolean cancelled = false;
    public Handler handler;

    @Override
    public boolean tryExecute(Runnable r) {
        try {
            if (cancelled) {
                return false;
            }
            // On the looper thread the task runs synchronously, so an exception it throws is
            // caught here and returned as false; on other threads it is queued ahead of all
            // pending messages.
            if (isTerminated()) {
                r.run();
            } else {
                handler.postAtFrontOfQueue(r);
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean isWorkerBusy() {
        // This cancels the queue with no final task, returning true on the first call and false on
        // later ones.
        return cancelTask(null);
    }

    public void onFinished() {
    }

    @Override
    public boolean isTerminated() {
        return Thread.currentThread().equals(handler.getLooper().getThread());
    }

    @Override
    public boolean awaitTask(Runnable r, long l) {
        try {
            if (cancelled) {
                return false;
            }
            handler.postDelayed(r, l);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean cancelTask(Runnable r) {
        try {
            if (cancelled) {
                return false;
            }
            // The flag is set before the handler is cleared, so the queue stays cancelled even if
            // a later step throws. removeCallbacksAndMessages(null) drops everything pending, and
            // the final runnable is posted after it so that it survives.
            cancelled = true;
            handler.removeCallbacksAndMessages(null);
            if (r != null) {
                handler.post(r);
            }
            onFinished();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean scheduleTask(Runnable r) {
        try {
            if (cancelled) {
                return false;
            }
            handler.post(r);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean offerTask(Runnable task) {
        try {
            if (cancelled) {
                return false;
            }
            // Only removes queued copies of this task and posts nothing.
            handler.removeCallbacks(task);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean offerTaskTimed(Runnable r, long l) {
        // The non-short-circuit & always runs both calls, so any pending copy of r is removed
        // before it is posted again after delay l.
        return offerTask(r) & awaitTask(r, l);
    }

    @Override
    public boolean dispatchTask(Runnable r) {
        // Drops any queued copy of r, then runs it inline or at the front of the queue; submitTask
        // does the same.
        return offerTask(r) & tryExecute(r);
    }

    @Override
    public boolean isShutdown() {
        return cancelled;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean submitTask(Runnable r) {
        return offerTask(r) & tryExecute(r);
    }
}
