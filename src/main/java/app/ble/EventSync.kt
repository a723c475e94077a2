package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import app.ble.Event.AttributeType
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.concurrent.Executor
import org.slf4j.LoggerFactory

/**
 * Filters events by the set of event names kept in the preferences, and refreshes that set from
 * the server in the background.
 */
class EventSync internal constructor (
    context: Context,
    sdkVersion: String,
    internal val preferences: SharedPreferences,
    private val client: Codec,
    private val serverUrl: String? = buildUrl(AppInfo.getAppId(context), sdkVersion),
    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
) : SessionFilter {

    constructor(context: Context, sdkVersion: String) : this(
        context,
        sdkVersion,
        DeviceStateStore.getSharedPreferences(context),
        TsmHttpClient()
    )

    internal var eventFilter: ValidEventFilter

    init {
        // Without a stored set, every known event name passes.
        val eventNames = preferences.getStringSet(
            DecoderRegistry.decode("", '\u00CF', '\u00FD', '\u0002'),
            collectEventNames()
        )!!
        eventFilter = ValidEventFilter(eventNames)
        // Kick-off event sync.
        fetchEventFilter()
    }

    private fun fetchEventFilter() {
        if (serverUrl == null) return  // No server URL. Disabled.
        val createClient = client.prepareRequest(serverUrl, Codec.HttpMethod.GET)
        val task = AsyncTasks.createAsyncTask(
            createClient,
            ErrorHandler,
            ValidEventFilterSaver(this)
        )
        executeTask(task)
    }

    private fun executeTask(task: AsyncTask<Void, Void, *>) {
        task.executeOnExecutor(executor)
    }

    /**
     * Collects the names of all event types.
     *
     * @return Default set for the [ValidEventFilter].
     */
    private fun collectEventNames(): Set<String?> {
        val returnVal: MutableSet<String?> = HashSet()
        for (eventType in AttributeType.values()) {
            returnVal.add(eventType.value)
        }
        return returnVal
    }

    override fun filterCategories(events: Iterable<Event>) : List<Event> {
        return super.filterCategories(events)
    }

    override fun mapOne(event: Event): Event? {
        val name = event.type.value
        return if (eventFilter.events.contains(name)) {
            event
        } else {
            null
        }
    }

    companion object {
        internal val logger = LoggerFactory.getLogger(
            EventSync::class.java
        )

        private val eventsKey = DecoderRegistry.decodeByChar("", '\u0088', '\u0002')
        private val settingsKey = DecoderRegistry.decodeByChar("", 't', '\u0003')

        private fun buildUserAgent(sdkVersion: String): String {
            val sb = StringBuilder(DecoderRegistry.decode("", '\u0087', '=', '\u0002'))
            sb.append(Build.MANUFACTURER).append('/')
                .append(Build.MODEL).append('/')
                .append(Build.VERSION.RELEASE)
                .append(DecoderRegistry.decode("", '7', 'n', '\u0003'))
                .append(sdkVersion)
                .append('/')
            return sb.toString()
        }

        private fun buildUrl(baseUrl: String, userAgentSource: String): String? {
            val userAgent = buildUserAgent(userAgentSource)
            var result: String? = null
            try {
                val url = URL(baseUrl)
                // Appends the user agent to the path of the base URL.
                val pathAndUserAgent = url.path + userAgent
                val uri = URI(
                    url.protocol,
                    null,
                    url.host, url.port, pathAndUserAgent,
                    null,
                    null
                )
                result = uri.toURL().toExternalForm()
            } catch (e: MalformedURLException) {
                // The URL stays null, so no sync is done.
            } catch (e: URISyntaxException) {
                // The URL stays null, so no sync is done.
            }
            return result
        }
    }
}
