package app.ble

/**
 * A store whose credentials may have to be moved to the current storage.
 */
interface CredentialSource {

    fun checkStatus(): Status

    enum class Status {
        NOT_REQUIRED,
        READY,
        MIGRATED,
        FAILED
    }
}
