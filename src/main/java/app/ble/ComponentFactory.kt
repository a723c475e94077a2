package app.ble

import android.content.Context

/**
 * Creates components that are built from the application context.
 */
internal class ComponentFactory(private val context: Context) {

    fun <T> create(type: Class<T>): T {
        return type.getConstructor(Context::class.java).newInstance(context)
    }
}
