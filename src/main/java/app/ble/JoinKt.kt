/*
 * Joins an iterable using the receiving text as the separator, so ", ".joinToString(listOf(1, 2))
 * gives "1, 2".
 */
package app.ble

fun <T> CharSequence.joinToString(iterable: Iterable<T>, transform: (T) -> String = { it.toString() }): String =
        iterable.joinToString(this, transform = transform)
fun <T> CharSequence.joinToStringOf(iterable: Iterable<T>): String =
        joinToString(iterable)
