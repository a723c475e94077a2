/*
 * A function object that looks up an Android system service by name.
 */
package app.ble

import android.content.Context

class SystemServiceLookup(private val context: Context) : (String) -> Any? {
    override fun invoke(name: String): Any? {
        return context.getSystemService(name)
    }
}
