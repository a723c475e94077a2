package app.ble

/**
 * Moves stored credentials to their current entries.
 */
interface CredentialMigrator {

    fun migrate(): Result

    enum class Result {
        SKIPPED,
        SUCCESS,
        FAILURE
    }
}
