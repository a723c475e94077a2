/*
 * Exposes the sessionCallback property of a ReaderSessionController as a bound Kotlin mutable
 * property reference. Its name and signature are worked out by StringDecoder.
 */
package app.ble

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable property reference to the callback of a [SessionCallbackHolder].
 */
class SessionCallbackReference(callback: ReaderSessionController) : MutablePropertyReference0(callback) {
    override val name: String
        get() = StringDecoder.decodeWithKeys("", 'a', '\u00b6', '\u0002')
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(ReaderSessionController::class.java)
    override fun getSignature(): String = StringDecoder.decode("", '\u00dd', '\u0005')
    /**
     * Both accessors cast the bound receiver. set also casts the value to Scanner, so passing
     * anything else throws ClassCastException.
     */
    override fun get(): Any? = (receiver as ReaderSessionController).sessionCallback
    override fun set(value: Any?) {
        (receiver as ReaderSessionController).sessionCallback = value as Scanner
    }
}
