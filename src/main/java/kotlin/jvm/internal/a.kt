/*
 * Iterator over an array in which C0 is the next index. Reading past the end restores C0 and
 * throws NoSuchElementException.
 */
package kotlin.jvm.internal

private class a<T>(private val D0: Array<T>) : Iterator<T> {
    private var C0 = 0

    override fun hasNext(): Boolean {
        return C0 < D0.size
    }

    override fun next(): T {
        try {
            return D0[C0++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            C0--
            throw NoSuchElementException(e.message)
        }

    }
}
