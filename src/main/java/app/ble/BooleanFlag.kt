package app.ble

/**
 * Creates the session for a reader that connected to the phone.
 */
interface BooleanFlag {
    fun createSession(
        readerFactory: ReaderFactory,
        host: SessionHost,
        executor: LooperExecutor,
        config: SessionConfig
    ): BleSessionApi?
}
