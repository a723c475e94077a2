package app.ble

import android.os.SystemClock

/**
 * Times a reader session from [start] to [execute] and reports it to the [EventListener].
 */
class ApduCommand2(private val eventListener: EventListener) {

    private var startTime = 0L

    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }

    /** Forgets the start of the last session. */
    fun reset() {
        startTime = 0L
    }

    /** Reports a BLE session that started at [startTime] (elapsed realtime). */
    fun sendReport(report: Any, startTime: Long) {
        this.startTime = startTime
        execute()
    }

    fun execute() {
        val duration = SystemClock.elapsedRealtime() - startTime
        eventListener.onStateChanged(
            AttributeSet2(
                Event.AttributeType.TRACKING,
                TrackingEvent.KEY_START to startTime,
                TrackingEvent.KEY_DURATION to duration
            )
        )
    }
}
