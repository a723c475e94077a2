/*
 * Holds an optional, mutable value; empty() hands out one shared empty instance.
 */
package app.ble

class OptionalValue<T> private constructor() {
    var value: T? = null

    constructor(value: T) : this() {
        this.value = value
    }

    companion object {
        private val EMPTY = OptionalValue<Any>()

        /**
         * The single EMPTY object is cast to whatever T the caller asks for.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> empty(): OptionalValue<T> = EMPTY as OptionalValue<T>
    }
}
