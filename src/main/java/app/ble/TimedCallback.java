package app.ble;

public class TimedCallback<TCallbackObject> implements Runnable {
    private final TCallback<TCallbackObject> handler;
    private final long delay;
    private TCallbackObject callbackData;
    private boolean scheduled;
    private final boolean oneShot;
    private final Scheduler scheduler;

    /**
     * Clearing the flag first makes any pending run a no-op.
     */
    public void cancel() {
        this.scheduled = false;
        this.scheduler.offerTask(this);
    }

    public void schedule(long delay) {
        // Passes null, so the handler receives null data.
        schedule_with_data(null, delay);
    }

    public void schedule_with_data(TCallbackObject data, long delay) {
        // Data is stored before posting; each reschedule replaces it.
        this.callbackData = data;
        this.scheduled = true;
        this.scheduler.offerTaskTimed(this, delay);
    }

    public boolean isScheduled() {
        return this.scheduled;
    }

    public void rescheduleDefault() {
        schedule_with_data(null, this.delay);
    }

    public void rescheduleWithData(TCallbackObject data) {
        schedule_with_data(data, this.delay);
    }

    public long getDelay() {
        return this.delay;
    }

    @Override
    public void run() {
        if (this.scheduled) {
            // The handler runs before rescheduling, so a cancel() inside it stops the repost
            // when oneShot is false.
            this.handler.onCallback(this.callbackData);
            // Posts itself again after the default delay unless the flag is set.
            if (!this.oneShot && this.scheduled) {
                this.scheduler.offerTaskTimed(this, this.delay);
                this.scheduled = true;
            } else {
                this.scheduled = false;
            }
        }
    }

    public TimedCallback(Scheduler scheduler, TCallback<TCallbackObject> handler, long delay, boolean oneShot) {
        this.scheduler = scheduler;
        this.delay = delay;
        this.handler = handler;
        this.oneShot = oneShot;
        this.scheduled = false;
    }

    /**
     * Defaults oneShot to false, which makes run post itself again after every call.
     */
    public TimedCallback(Scheduler scheduler, TCallback<TCallbackObject> handler, long delay) {
        this(scheduler, handler, delay, false);
    }
}
