/*
 * A RuntimeException whose constructor requires a non-null message string.
 */
package app.ble

class NonNullMessageException(message: String) : RuntimeException(message)
