package app.ble

import android.content.Context

/** The system service of type [T], or null where there is none. */
inline fun <reified T : Any> Context.service(): T? = getSystemService(T::class.java)
