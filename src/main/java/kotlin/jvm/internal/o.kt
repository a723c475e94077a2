/*
 * Runtime cast helpers that report failures as ClassCastException with this object's own frames
 * stripped from the stack trace. The list checks accept null, reject mapped read-only lists as
 * MutableList and delegate the plain cast to b. The function checks compute an arity with c and
 * compare it with the wanted one.
 */
package kotlin.jvm.internal

import kotlin.jvm.internal.markers.KMappedMarker
import kotlin.jvm.internal.markers.KMutableList

object o {

    @JvmStatic
    private fun <T : Throwable> a(throwable: T): T {
        Intrinsics.sanitizeStackTrace(throwable, o::class.java.name)
        return throwable
    }

    @JvmStatic
    fun b(value: Any?): List<*>? {
        try {
            // The nullable cast lets null pass; any non-List fails and is rethrown through a(e).
            return (value as List<*>?)
        } catch (e: ClassCastException) {
            throw a(e)
        }
    }

    @JvmStatic
    fun Any?.a(): List<*>? {
        // KMappedMarker values that are not KMutableList are rejected as MutableList even though
        // the List cast would succeed.
        if (this is KMappedMarker && this !is KMutableList) a(this, "kotlin.collections.MutableList")
        return b(this)
    }

    @JvmStatic
    fun a(value: Any?, targetType: String) {
        // Example: an Integer checked against MutableList gives the message "java.lang.Integer
        // cannot be cast to kotlin.collections.MutableList".
        val actualType = if (value == null) "null" else value::class.java.name
        a("$actualType cannot be cast to $targetType")
    }

    @JvmStatic
    fun a(message: String) {
        throw a(ClassCastException(message))
    }

    @JvmStatic
    fun a(e: ClassCastException): ClassCastException {
        // Declared to return a value but always throws, so a caller's own throw a(e) is never
        // reached.
        throw a<ClassCastException>(e)
    }

    @JvmStatic
    fun b(value: Any?, arity: Int): Boolean =
        value is Function<*> && c(value) == arity

    @JvmStatic
    fun c(value: Any?): Int {
        // FunctionBase is tested first so its declared arity wins. Otherwise the first matching
        // FunctionN interface gives N, and anything else gives -1.
        when (value) {
            is FunctionBase<*> -> return value.arity
            is Function0<*> -> return 0
            is Function1<*, *> -> return 1
            is Function2<*, *, *> -> return 2
            is Function3<*, *, *, *> -> return 3
            is Function4<*, *, *, *, *> -> return 4
            is Function5<*, *, *, *, *, *> -> return 5
            is Function6<*, *, *, *, *, *, *> -> return 6
            is Function7<*, *, *, *, *, *, *, *> -> return 7
            is Function8<*, *, *, *, *, *, *, *, *> -> return 8
            is Function9<*, *, *, *, *, *, *, *, *, *> -> return 9
            is Function10<*, *, *, *, *, *, *, *, *, *, *> -> return 10
            is Function11<*, *, *, *, *, *, *, *, *, *, *, *> -> return 11
            is Function12<*, *, *, *, *, *, *, *, *, *, *, *, *> -> return 12
            is Function13<*, *, *, *, *, *, *, *, *, *, *, *, *, *> -> return 13
            is Function14<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> return 14
            is Function15<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> return 15
            is Function16<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> return 16
            is Function17<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> return 17
            is Function18<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> return 18
            is Function19<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> return 19
            is Function20<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> return 20
            is Function21<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> return 21
            is Function22<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> return 22
            else -> return -1
        }
    }

    @JvmStatic
    fun Any?.a(arity: Int): Any? {
        // null is returned without an arity check. A mismatch throws, so a two-argument lambda
        // checked for arity 1 fails as not Function1.
        if (this !== null) {
            if (!b(this, arity)) {
                a(this, "kotlin.jvm.functions.Function$arity")
            }
        }
        return this
    }


}
