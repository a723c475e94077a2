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
