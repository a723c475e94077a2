/*
 * Checks each credential source in list order and reports which ones were migrated. getTaskResult
 * collects the names of sources whose status is MIGRATED. A FAILED status or an ApiException ends
 * the run through fail, so later sources are never checked. Sources that report NOT_REQUIRED only
 * produce a warning, and any other status is skipped.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MigrationException
import com.assaabloy.mobilekeys.api.LorvoTorCallback
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.LoggerFactory

internal class KeyMigrator(
    private val items: List<CredentialSource>,
    private val listener: EventListener? = null,
    private val callback: LorvoTorCallback? = null
) : TaskResultSource {

    private val logger = LoggerFactory.getLogger(KeyMigrator::class.java)!!

    /**
     * Declared to return Nothing. It logs, then gives the listener the names migrated so far
     * together with the failing name, and always throws, chaining the ApiException when one is
     * present.
     */
    private fun fail(migrated: List<String>, label: String, cause: ApiException?): Nothing {
        logger.error("${StringDecoder.decode("", '\u008f', '\u0001')}$label${StringDecoder.decodeExtended("", '\u00c8', '\u00f5', '\u0003')}")
        listener?.onStateChanged(NamedListEvent(migrated, label))
        if (cause != null) {
            throw MigrationException("${StringDecoder.decode("", 'O', '\u0004')}$label", cause)
        }
        throw MigrationException("${StringDecoder.decode("", '\u00cd', '\u0003')}$label")
    }
    override fun getTaskResult(): Task {
            logger.info("${items.size}${StringDecoder.decode("", 'N', '\u0003')}")
            val migrated = ArrayList<String>()

            for (source in items) {
                logger.info("${StringDecoder.decodeExtended("", '\u00a4', '0', '\u0000')}${sourceName(source)}")
                try {
                    when (source.checkStatus()) {
                        CredentialSource.Status.MIGRATED -> migrated += sourceName(source)
                        CredentialSource.Status.FAILED -> fail(migrated, sourceName(source), null)
                        CredentialSource.Status.NOT_REQUIRED -> logger.warn("${StringDecoder.decodeExtended("", '\u0002', 'K', '\u0002')}${sourceName(source)}")
                        else -> {}
                    }
                } catch (e: ApiException) {
                    fail(migrated, sourceName(source), e)
                }
            }

            // This is skipped when nothing was migrated, so the listener never receives an empty
            // list.
            if (migrated.isNotEmpty()) {
                listener?.onStateChanged(ListEvent(migrated))
            }

            // With a callback, the result notifies that callback; otherwise it is a fixed true
            // result.
            return if (callback != null) {
                CallbackNotifier(callback)
            } else FixedResult(true)
        }

    private fun sourceName(source: CredentialSource): String = source.simpleClassName
}
