/*
 * Adapts a Context into a function from a service name to the result of getSystemService, so it
 * can be passed wherever a Function1<String, Any?> is expected; invoke just forwards to dispatch.
 */
package app.ble

import android.content.Context

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ContextServiceRef(val receiver: Context) : Function1<String, Any?> {
    fun getName(): String =
        DecoderRegistry.decode("", 148.toChar(), 184.toChar(), 0.toChar())

    fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Context::class.java)
    fun getSignature(): String =
        DecoderRegistry.decodeByChar("", 217.toChar(), 0.toChar())

    fun dispatch(name: String): Any? = (this.receiver as Context).getSystemService(name)

    public override fun invoke(p1: String): Any? {
        return dispatch(p1)
    }
}
