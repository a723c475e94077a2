/*
 * Adapts a DeviceScanner into a function of one Long, so that calling it runs removeExpired on
 * that scanner with the value; invoke forwards to dispatch, which makes the call and returns Unit.
 */
package app.ble

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class LongFunctionRef(val receiver: DeviceScanner<*>) : Function1<Long, Unit> {
    fun getName(): String =
        DecoderRegistry.decode("", 205.toChar(), 179.toChar(), 0.toChar())

    fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(DeviceScanner::class.java)
    fun getSignature(): String =
        DecoderRegistry.decodeByChar("", 24.toChar(), 5.toChar())

    fun dispatch(value: Long): Unit {
        val scanner = this.receiver as DeviceScanner<*>
        scanner.removeExpired(value)
    }

    public override fun invoke(p1: Long) {
        dispatch(p1)
    }
}
