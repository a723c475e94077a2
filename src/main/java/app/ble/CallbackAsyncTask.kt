/*
 * Runs a block on an AsyncTask background thread and hands the outcome to one of two callbacks on
 * completion.
 */
package app.ble

import android.os.AsyncTask

class CallbackAsyncTask<T>(
    private val block: () -> T?,
    private val onSuccess: (T) -> Unit,
    private val onError: (Throwable) -> Unit
) : AsyncTask<Void, Void, T?>() {
    private lateinit var error: Throwable

    override fun doInBackground(vararg params: Void?): T? {
        return try {
            block()
        } catch (e: Throwable) {
            error = e
            null
        }
    }

    override fun onPostExecute(result: T?) {
        // A recorded error selects onError; otherwise the result goes to onSuccess unchecked, so a
        // null from block arrives there as null.
        if (::error.isInitialized) onError(error) else onSuccess(result as T)
    }
}
