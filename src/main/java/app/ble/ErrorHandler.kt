package app.ble

object ErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Only touches the shared logger; the error itself is not inspected
        EventSync.logger
    }
}
