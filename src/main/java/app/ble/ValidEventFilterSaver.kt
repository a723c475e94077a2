/*
 * Handles an ApiResponse. On success, it parses the message JSON with Gson into a
 * ValidEventFilter, stores it on the EventSync, and saves the filter's events set to preferences,
 * with apply() writing asynchronously. Failed responses change nothing.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import com.google.gson.Gson

class ValidEventFilterSaver(private val store: EventSync) : (ApiResponse) -> Unit {
    override fun invoke(response: ApiResponse) = onEventFilterReceived(response)

    private fun onEventFilterReceived(response: ApiResponse) {
        if(response.isSuccess) {
            store.eventFilter = Gson()
                .fromJson(response.message, ValidEventFilter::class.java)

            store.preferences.edit()
                .putStringSet(vvvnnn.b043Bлл043B043B043Bл("", '\u00e8', '\u0003'), store.eventFilter.events)
                .apply()
        }
    }

}
