package lorvotor;

/**
 * Runnable wrapper that invokes the scheduled callback's function when run.
 */
public final class CallbackRunnable implements Runnable {
    public final ScheduledCallback scheduledCallback;

    public CallbackRunnable(ScheduledCallback scheduledCallback) {
        this.scheduledCallback = scheduledCallback;
    }

    @Override
    public final void run() {
        this.scheduledCallback.callback.invoke();
    }
}
