/*
 * Chooses the Scanner for the running Android version: from API 21 (LOLLIPOP) up it returns a
 * BleAdvertiser built from the given arguments, and below that it always throws.
 */
package app.ble

import android.content.Context
import android.os.Build
import java.util.NoSuchElementException

class ConnectionFactory {

    companion object {
        @JvmStatic
        fun create(
            context: Context,
            executor: Scheduler,
            config: SessionConfig2,
            policy: ScanCallbacks
        ): Scanner {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21: fail with the name of the running API level.
                for (field in Build.VERSION_CODES::class.java.fields) {
                    // Static fields are read with a null receiver; the first one equal to the
                    // running level names it in the message.
                    if (field.getInt(null) == Build.VERSION.SDK_INT) {
                        throw IllegalStateException(vvvnnn.b043Bлл043B043B043Bл("", '\u0087', '\u0003') + field.name)
                    }
                }
                // Reached only when no VERSION_CODES field matches the running level.
                throw NoSuchElementException(vvvnnn.b043Bлл043B043B043Bл("", '8', '\u0004'))
            } else {
                BleAdvertiser(context, executor, config, policy)
            }
        }
    }
}
