/*
 * Forwards each invoke call to the wrapped no-argument function.
 */
package app.ble

class Function0Wrapper<T>(@JvmField val function: () -> T) : () -> T {
    override fun invoke(): T {
        return function.invoke()
    }
}
