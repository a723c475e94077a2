/*
 * A function object returning toString of its argument, giving "null" for null.
 */
package app.ble

object ToStringFunction : (Any?) -> String {
    override fun invoke(value: Any?): String = value.toString()
}
