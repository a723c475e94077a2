/*
 * Predicate that accepts every value, including null.
 */
package app.ble

object TrueFilter : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = true
}
