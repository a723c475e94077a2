package app.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventScheduler implements TCallback<TimerEvent<TimerType>>
{
    private static final Logger log = LoggerFactory.getLogger(EventScheduler.class);
    private TickCallback<TimerType> callback;
    private TimedCallback<TimerEvent<TimerType>> refreshTimer;
    private TimedCallback<TimerEvent<TimerType>> keyListTimer;
    private TimedCallback<TimerEvent<TimerType>> seosTimer;
    private TimedCallback<TimerEvent<TimerType>> statusTimer;

    private static void cancelTimer(TimedCallback<TimerEvent<TimerType>> timer, TimerType timerType)
    {
        if(timer.isScheduled())
        {
            new StringBuilder(DecoderRegistry.decodeByChar("", '=', '\u0002')).append(timerType.label).append(DecoderRegistry.decodeWithOffsets("", '\r', 'y', '\u0002'));
            timer.cancel();
        }
    }

    private static void scheduleTimer(TimedCallback<TimerEvent<TimerType>> timer, TimerType timerType)
    {
        if(timer.isScheduled())
            throw new GattException(timerType.label + DecoderRegistry.decodeWithOffsets("", '5', '\u0098', '\u0002'), true);

        TimerEvent<TimerType> event = new TimerEvent<>(timerType, timer.getDelay());
        new StringBuilder(DecoderRegistry.decodeWithOffsets("", '@', 'd', '\u0001')).append(timerType.label).append(DecoderRegistry.decodeWithOffsets("", '\u0002', '\u00a7', '\0'));
        Integer.valueOf(event.hashCode());
        Long.valueOf(timer.getDelay());
        timer.rescheduleWithData(event);
    }

    public synchronized void scheduleKeyListUpdate()
    {
        scheduleTimer(this.keyListTimer, TimerType.KEY_LIST);
    }

    public synchronized void cancelKeyListUpdate()
    {
        cancelTimer(this.keyListTimer, TimerType.KEY_LIST);
    }

    public void cancelAllUpdates()
    {
        cancelStatusUpdate();
        cancelRefreshUpdate();
        cancelKeyListUpdate();
        cancelSeosUpdate();
    }

    public void initTimers(Scheduler executor, TickCallback<TimerType> callback, long keyListInterval, long seosInterval, long statusInterval, long refreshInterval)
    {
        this.callback = callback;
        this.keyListTimer = new TimedCallback<>(executor, this, keyListInterval, true);
        this.seosTimer = new TimedCallback<>(executor, this, seosInterval, true);
        this.statusTimer = new TimedCallback<>(executor, this, statusInterval, true);
        this.refreshTimer = new TimedCallback<>(executor, this, refreshInterval, true);
    }

    public synchronized void cancelSeosUpdate()
    {
        cancelTimer(this.seosTimer, TimerType.SEOS);
    }

    public synchronized void scheduleSeosUpdate()
    {
        scheduleTimer(this.seosTimer, TimerType.SEOS);
    }

    public synchronized void cancelStatusUpdate()
    {
        cancelTimer(this.statusTimer, TimerType.STATUS);
    }

    public synchronized void scheduleStatusUpdate()
    {
        scheduleTimer(this.statusTimer, TimerType.STATUS);
    }

    @Override
    public void onCallback(TimerEvent<TimerType> event)
    {
        this.callback.onTick(event.getType(), event.getDelay());
    }

    public synchronized void cancelRefreshUpdate()
    {
        cancelTimer(this.refreshTimer, TimerType.REFRESH);
    }

    public synchronized void scheduleRefreshUpdate()
    {
        scheduleTimer(this.refreshTimer, TimerType.REFRESH);
    }

    public static abstract interface TickCallback<T>
    {
        void onTick(T evt, long interval);
    }
}
