package app.ble

/**
 * Hears the steps of a reader session's life.
 */
interface SessionObserver {
    fun onSessionReset()

    fun onSessionStopped()

    fun onSessionResumed()

    fun onSessionIdle()

    fun onSessionEnded()

    fun onSessionAborted()

    fun onSessionClosed()
}
