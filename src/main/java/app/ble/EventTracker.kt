package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.EventParameters
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.slf4j.LoggerFactory

/**
 * Keeps Mixpanel super properties up to date from session, listener and progress callbacks, and
 * routes state-change events through the EventFilter chain.
 */
class EventTracker(
    context: Context,
    internal val config: SessionRecord,
    private val store: Dispatcher,
    private val appId: String,
    private val eventParameters: EventParameters,
    private val processors: List<EventFilter>
) : EventListener {
    /**
     * Index store whose key prefix is built from the session fields, so each distinct
     * SessionRecord keeps its own saved index.
     */
    private val client = PrefixedIndexStore(buildConfigKey(config), DeviceStateStore.getSharedPreferences(context))
    internal val mixpanel = createMixpanel(context)
    private val debuggable = isDebuggable(context)
    internal val logger = LoggerFactory.getLogger(EventTracker::class.java)!!

    companion object {
        private val logTagPrefix = DecoderRegistry.decodeByChar("", '\u001a', '\u0000')
        private val eventNameKey = DecoderRegistry.decodeByChar("", 'I', '\u0002')
        private val propertiesKey = DecoderRegistry.decode("", '\u00e2', '$', '\u0000')
        private val userKey = DecoderRegistry.decode("", '\u0093', '!', '\u0000')
        private val debugKey = DecoderRegistry.decode("", '\u00a5', '\u0016', '\u0000')
        private val versionKey = DecoderRegistry.decodeByChar("", '\u00c0', '\u0002')
        private val platformKey = DecoderRegistry.decodeByChar("", 'g', '\u0000')
        private val sessionKey = DecoderRegistry.decodeByChar("", '\u0087', '\u0005')
        private val deviceKey = DecoderRegistry.decode("", 'Z', 'c', '\u0001')
        private val flagKey = DecoderRegistry.decodeByChar("", '\u00e4', '\u0001')
        private val valueKey = DecoderRegistry.decode("", '\u0014', '\u00d4', '\u0000')
        private val errorKey = DecoderRegistry.decode("", '\u00a1', 'm', '\u0002')

        /**
         * Always returns false, so onReset always registers false for its entry.
         */
        private fun isEnabled(): Boolean {
            return false
        }
    }

    /**
     * Runs after the property initializers above because it is declared after them; mixpanel and
     * debuggable are already set when onReset reads them.
     */
    init {
        onReset()
    }

    /**
     * Each processor filters the output of the one before, starting from a one-element iterable.
     * With no processors the original event reaches action once; if any filter returns nothing,
     * action never runs.
     */
    private fun runProcessors(event: Event, action: (Event) -> Unit) {
        val filtered = processors.fold(listOf(event).asIterable()) { iter, proc ->
            proc.filterCategories(iter)
        }

        for (item in filtered) {
            action(item)
        }
    }

    private fun createMixpanel(context: Context): MixpanelAPI {
        return MixpanelAPI.getInstance(context, DecoderRegistry.decode("", 'I', '\u0012', '\u0001'))
    }

    /**
     * The flag check is a bitwise test against the application's flags, so other set bits do not
     * affect it.
     */
    private fun isDebuggable(context: Context): Boolean {
        val flags = context.applicationInfo.flags
        // 2 is ApplicationInfo.FLAG_DEBUGGABLE
        return hasFlag(flags, 2)
    }

    /**
     * LinkedHashMap keeps insertion order. The error entry is added only for a non-null message,
     * and the second entry is always added with an empty string.
     */
    private fun buildProperties(errorMessage: String?): Map<String, Any> {
        val map: MutableMap<String, Any> = LinkedHashMap()
        if (errorMessage != null) {
            map.put(DecoderRegistry.decodeByChar("", '\u00eb', '\u0005'), errorMessage)
        }
        map.put(DecoderRegistry.decodeByChar("", '\u0087', '\u0000'), "")
        return map
    }

    /**
     * Fields are joined with empty separators, e.g. sessionId 7, checksum 42, secret "ab", version
     * 3 gives "742ab3".
     */
    private fun buildConfigKey(config: SessionRecord): String {
        return config.sessionId.toString() + "" +
            config.checksum.toString() + "" +
            config.secret.toString() + "" +
            config.version.toString()
    }

    override fun onFailure(error: String) {
        val properties = buildProperties(error)
        mixpanel.registerSuperPropertiesMap(properties)
    }

    fun hasFlag(flags: Int, flag: Int): Boolean {
        // For example, flags 6 (binary 110) and flag 2 give 2, which is non-zero, so the result is
        // true.
        return (flags and flag) != 0
    }

    override fun onReset() {
        val map = mutableMapOf<String, Any>(
            DecoderRegistry.decode("", ',', 'w', '\u0000') to appId,
            DecoderRegistry.decode("", '\u00c3', '_', '\u0003') to config.version,
            DecoderRegistry.decodeByChar("", '\u00ad', '\u0001') to buildConfigKey(config),
            DecoderRegistry.decodeByChar("", '\\', '\u0005') to config.isLocked,
            DecoderRegistry.decodeByChar("", 'z', '\u0004') to isEnabled(),
            DecoderRegistry.decode("", '#', '\u00d1', '\u0001') to debuggable
        )

        // A present value is narrowed with toShort before it is registered. A null value instead
        // removes a super property.
        val customEventValue = eventParameters.customEventValue()
        if (customEventValue != null) {
            val shortValue = customEventValue.toShort()
            map[DecoderRegistry.decode("", '\u001a', '<', '\u0001')] = shortValue
        } else {
            mixpanel.unregisterSuperProperty(DecoderRegistry.decodeByChar("", 'i', '\u0001'))
        }

        // Registered last so it includes the optional custom value added above.
        mixpanel.registerSuperPropertiesMap(map)
    }

    override fun onStateChanged(errorEvent: Event) {
        // EventRecorder(this) is the action applied to every event that survives the filters.
        runProcessors(errorEvent, EventRecorder(this))
    }

    override fun onEvent(event: Event.AttributeType) {
        val attrs = event.toProperties()
        mixpanel.registerSuperPropertiesMap(attrs)
    }

    override fun notifyProgress(label: String, newIndex: Int) {
        val properties = buildProperties(label)
        mixpanel.registerSuperPropertiesMap(properties)

        // Only a changed index produces a CodeAttributes event, so repeating the same index only
        // refreshes the label property.
        val shouldUpdate = client.saveIndexIfChanged(newIndex)

        if (shouldUpdate) {
            val event = CodeAttributes(newIndex)
            onStateChanged(event)
        }
    }
}
