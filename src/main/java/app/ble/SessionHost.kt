package app.ble

/**
 * Receives what a reader session exchanges with the reader.
 */
interface SessionHost {
    fun onDataReceived(bs: ByteArray)

    fun onFragmentReceived(bs: ByteArray)

    fun onFragmentSent(bs: ByteArray)

    fun onTimeout(timerType: TimerType, time: Long)

    fun onStatus(status: Int)
}
