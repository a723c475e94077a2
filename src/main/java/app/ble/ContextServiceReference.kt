/*
 * Wraps a Context as a one-argument function that looks up a system service by name, while
 * getOwner reports Context as the declaring class.
 */
package app.ble

import android.content.Context
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

/**
 * Function reference to [Context.getSystemService], bound to a context.
 */
class ContextServiceReference(val receiver: Context)
    : (String) -> Any? {

    fun getName(): String = DecoderRegistry.decodeByChar("", '\u00f3', '\u0004')

    fun getOwner(): KDeclarationContainer {
        return Context::class
    }

    fun getSignature(): String {
        return DecoderRegistry.decode("", '\u00cd', '\u0002', '\u0003')
    }

    /**
     * Returns whatever getSystemService gives for the name, including null.
     */
    override fun invoke(name: String): Any? = (receiver as Context).getSystemService(name)

}
