/*
 * Accepts any argument, null included, by always returning true.
 */
package app.ble

object TruePredicate : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = true
}
