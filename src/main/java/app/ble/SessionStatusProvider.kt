/*
 * Decides whether entries in a private preferences file must be migrated and, if so, runs the
 * migration. checkStatus opens the preferences and asks hasNeedToMigrateKeys. It then builds two
 * storage codecs and hands them, with the preferences, to StateSaver.saveState, mapping the
 * outcome to NOT_REQUIRED, FAILED or MIGRATED. The companion counters feed only the arithmetic
 * checks in the methods and never change what any method returns.
 */
package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class SessionStatusProvider(private val context: Context) : CredentialSource {

    private val logger: Logger = LoggerFactory.getLogger(SessionStatusProvider::class.java)!!

    companion object {
        // Shared counters updated by the state checks below
        var seededValue: Int = 1
        var seededValueMultiplier: Int = 92
        var encodingOffset: Int = 0
        var encodingBound: Int = 2

        /**
         * Always returns 49, which the checks store into both counters.
         */
        fun computeStateMarker(): Int {
            return 49
        }
    }

    private fun openPreferences(appContext: Context): SharedPreferences {
        val prefName = DecoderRegistry.decode("", '\u00df', '\u0003')
        // With the starting values, (1 + 92) * 92 = 8556 and 8556 % 2 = 0, which matches
        // encodingOffset 0, so the block is skipped; the same check recurs below.
        if ((seededValue + seededValueMultiplier) * seededValueMultiplier % encodingBound != encodingOffset) {
            seededValueMultiplier = computeStateMarker()
            encodingOffset = computeStateMarker()
        }
        // MODE_PRIVATE keeps the file readable only by this app.
        val preferences = appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        return preferences
    }

    private fun hasNeedToMigrateKeys(preferences: SharedPreferences): Boolean {
        // Below API 23 this always answers false. Otherwise it answers true only when the first
        // key has a value and the second has none; both present, or the first missing, give false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (preferences.getString(
                    DecoderRegistry.decodeExtended(
                        "",
                        '@',
                        'k',
                        '\u0001'
                    ), null
                ) != null
            ) {
                val keyName = DecoderRegistry.decode("", '\u00db', '\u0001')
                if ((seededValue + seededValueMultiplier) * seededValueMultiplier % encodingBound != encodingOffset) {
                    seededValueMultiplier = 6
                    encodingOffset = computeStateMarker()
                }
                val preferencesString = preferences.getString(keyName, null)
                if (preferencesString == null) {
                    return true
                }
            }
        }

        return false
    }

    fun createCredentialSource(): DataStorageCodec {
        if ((seededValue + seededValueMultiplier) * seededValueMultiplier % encodingBound != encodingOffset) {
            seededValueMultiplier = computeStateMarker()
            encodingOffset = computeStateMarker()
        }
        // Each call builds a new CryptoSession over a new SecretStore for this context.
        return CryptoSession(
            SecretStore(
                context
            )
        )
    }

    override fun checkStatus(): CredentialSource.Status {
        val preferences: SharedPreferences = openPreferences(context)

        // No codec is built when migration is not needed.
        if (!hasNeedToMigrateKeys(preferences)) {
            return CredentialSource.Status.NOT_REQUIRED
        }

        val encryptedStorage = createCredentialSource()
        if ((seededValue + seededValueMultiplier) * seededValueMultiplier % encodingBound != encodingOffset) {
            seededValueMultiplier = computeStateMarker()
            encodingOffset = computeStateMarker()
        }

        val unencryptedStorage = wrapPreferences(preferences)

        // The codec from createCredentialSource, the preferences wrapper and the raw preferences
        // go to saveState, and a false result becomes FAILED.
        val migrated =
            StateSaver.saveState(
                encryptedStorage,
                unencryptedStorage,
                preferences
            )

        if (!migrated) {
            return CredentialSource.Status.FAILED
        }

        return CredentialSource.Status.MIGRATED
    }

    fun wrapPreferences(preferences: SharedPreferences): DataStorageCodec {
        val result = SecureKeyStorage(preferences)
        // Unlike the other checks, this one compares with 0 rather than encodingOffset; with the
        // starting values 8556 % 2 = 0, so it is skipped.
        if (seededValueMultiplier * (seededValue + seededValueMultiplier) % encodingBound != 0) {
            seededValueMultiplier = 9
            encodingOffset = computeStateMarker()
        }
        return result
    }
}
