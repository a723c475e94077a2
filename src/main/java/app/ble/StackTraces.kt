/*
 * Renders a throwable's stack trace, with its causes, into a string by printing it into an
 * in-memory writer.
 */
package app.ble

import java.io.PrintWriter
import java.io.StringWriter

object StackTraces {
    @JvmStatic
    fun stackTraceToString(e: Throwable): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        e.printStackTrace(printWriter)
        return stringWriter.toString()
    }
}
