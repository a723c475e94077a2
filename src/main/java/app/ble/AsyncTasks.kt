/*
 * Wraps a producer with error and success callbacks in a CallbackAsyncTask. executeAsync passes
 * the shared thread pool to executeOnExecutor, which builds the task through createAsyncTask and
 * starts it. createAsyncTask on its own returns the task unstarted.
 */
package app.ble

import android.os.AsyncTask

import java.util.concurrent.Executor

object AsyncTasks {
    @JvmStatic
    fun <T> executeAsync(
            callable: () -> T,
            error: (Throwable) -> Unit,
            success: (T) -> Unit
    ): AsyncTask<Void, Void, T?> {
        // Tasks on this pool may run in parallel rather than one after another.
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callable, error, success)
    }

    @JvmStatic
    fun <T> createAsyncTask(
            callable: () -> T,
            error: (Throwable) -> Unit,
            success: (T) -> Unit
    ): AsyncTask<Void, Void, T?> {
        return CallbackAsyncTask(callable, success, error)
    }

    @JvmStatic
    fun <T> executeOnExecutor(
            executor: Executor,
            callable: () -> T,
            error: (Throwable) -> Unit,
            success: (T) -> Unit
    ): AsyncTask<Void, Void, T?> {
        return createAsyncTask(callable, error, success).executeOnExecutor(executor)
    }
}
