/*
 * Formats identity hash codes as hex, and has private helpers that name loggers by class alone or
 * by class plus identity hash.
 */
package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Konwersja identity hashcode na hex dopełniony zerami do 8 znaków.
 */
object IdentityHashes {
    @JvmStatic
    fun <T> identityHash(obj: T): String {
        return System.identityHashCode(obj).toPaddedHex()
    }

    @JvmStatic
    fun Int.toPaddedHex(): String {
        // The mask reads a negative hash as unsigned, so -1 gives ffffffff rather than -1, and 255
        // is padded to 000000ff.
        return java.lang.Long.toString(toLong() and 0xFFFFFFFFL, 16).padStart(8, '0')
    }

    private inline fun <reified T> T.loggerForIdentity(): Logger {
        return LoggerFactory.getLogger("${T::class.java.name}@${identityHash(this)}")
    }

    private inline fun <reified T> T.loggerForObject(): Logger {
        return LoggerFactory.getLogger(T::class.java)
    }
}
