/*
 * Keeps registered Closeables and closes them all when it is itself closed, returning each
 * registered object so registration can wrap a construction call.
 */
package app.ble

import java.io.Closeable

class CloseableResources : Closeable {
    private val closeables: MutableList<Closeable> = ArrayList()

    fun <T : Closeable> register(closeable: T): T {
        closeables.add(closeable)
        return closeable
    }

    override fun close() {
        var exception: Throwable? = null
        // Starting the iterator at size walks the list backwards, so each resource closes before
        // any that was registered earlier.
        val iterator = closeables.listIterator(closeables.size)
        while (iterator.hasPrevious()) {
            val closeable = iterator.previous()
            try {
                closeable.close()
            } catch (e: Throwable) {
                // Every close is attempted; only the first failure is kept and rethrown after the
                // loop, and later ones are dropped.
                if (exception == null) exception = e
            }
        }
        exception?.let { throw it }
    }
}
