package app.ble

import android.content.Context
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

/**
 * Function reference to [Context.getSystemService], bound to a context.
 */
class ContextServiceReference(context: Context)
    : FunctionReference(1, context), (String) -> Any? {

    override fun getName(): String = DecoderRegistry.decodeByChar("", '\u00f3', '\u0004')

    override fun getOwner(): KDeclarationContainer {
        return Context::class
    }

    override fun getSignature(): String {
        return DecoderRegistry.decode("", '\u00cd', '\u0002', '\u0003')
    }

    override fun invoke(name: String): Any? = (receiver as Context).getSystemService(name)

}
