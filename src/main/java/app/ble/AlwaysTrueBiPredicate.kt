/*
 * A stateless function object that returns true for any two arguments.
 */
package app.ble

object AlwaysTrueBiPredicate : (Any?, Any?) -> Boolean {
    override fun invoke(t: Any?, u: Any?): Boolean {
        return true
    }
}
