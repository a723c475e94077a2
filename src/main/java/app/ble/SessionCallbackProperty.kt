/*
 * Mutable property reference for the sessionCallback of a bound ReaderSessionController, reading
 * and writing it on that receiver.
 */
package app.ble

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class SessionCallbackProperty(receiver: ReaderSessionController) : MutablePropertyReference0(receiver) {
    override val name: String get() {
        return DecoderRegistry.decodeByChars("", 'K', '\u0087', '\u0000')
    }

    override fun getOwner(): KDeclarationContainer {
        return ReaderSessionController::class
    }

    override fun getSignature(): String {
        return DecoderRegistry.decodeByChar("", '\u00c1', '\u0004')
    }

    /**
     * Casts the receiver on each call, so a receiver of another type throws ClassCastException.
     */
    override fun get(): Any? {
        return (receiver as ReaderSessionController).sessionCallback
    }

    /**
     * The value is cast to Scanner, so null or any other type throws.
     */
    override fun set(value: Any?) {
        (receiver as ReaderSessionController).sessionCallback = value as Scanner
    }
}
