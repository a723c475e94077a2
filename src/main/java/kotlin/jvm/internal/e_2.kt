/*
 * Copies a collection into an object array by walking its iterator rather than trusting size. Each
 * method pre-sizes from size, trims when fewer elements arrive and grows by half when more do, so
 * the result holds exactly what was iterated. The second method reuses the caller's array when it
 * fits.
 */
package kotlin.jvm.internal

object e_2 {

    /**
     * One zero-length array is shared by every empty result, so empty calls allocate nothing.
     */
    private val a = arrayOfNulls<Any>(0)

    @JvmStatic
    fun a(collection: Collection<*>): Array<Any?> {
        var size = collection.size
        // A size of 0 and an iterator that starts out empty both return the shared array.
        if (size == 0) return a
        val it = collection.iterator()

        if (!it.hasNext()) return a
        var result = arrayOfNulls<Any>(size)
        var i = 0
        // Example: size reports 2 but the iterator yields 4. At i=2 the array grows to 7 ushr 1 =
        // 3, at i=3 it grows to 5, and at i=4 it is trimmed to 4.
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) return result

                // grow by half, capped just below the maximum array size
                var newSize = (i * 3 + 1) ushr 1
                // newSize <= i means growth failed to enlarge the array, as when i*3+1 wraps past
                // Int range; the cap is used then, or OutOfMemoryError is thrown once it is
                // reached.
                if (newSize <= i) {
                    if (i >= 2147483645) {
                        throw OutOfMemoryError()
                    }
                    newSize = 2147483645
                }
                result = result.copyOf(newSize)
            } else if (!it.hasNext()) {
                return result.copyOf(i)
            }
        }
    }

    @JvmStatic
    fun a(collection: Collection<*>,
          array: Array<Any?>?): Array<Any?> {
        if (array == null) throw NullPointerException()
        var size = collection.size
        var result: Array<Any?> = array
        if (size == 0) {
            if (result.size > 0) {
                result[0] = null
            }
        } else {
            val it = collection.iterator()

            if (it.hasNext()) {
                if (size > result.size) {
                    // Reflection keeps the runtime component type of the caller's array, so a
                    // String[] argument yields a String[].
                    result = java.lang.reflect.Array.newInstance(result.javaClass.componentType, size) as Array<Any?>
                }
                var i = 0
                while (true) {
                    result[i++] = it.next()
                    if (i >= result.size) {
                        if (!it.hasNext()) return result

                        // grow by half, capped just below the maximum array size
                        var newSize = (i * 3 + 1) ushr 1
                        if (newSize <= i) {
                            if (i >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                            newSize = 2147483645
                        }
                        result = result.copyOf(newSize)
                    } else if (!it.hasNext()) {
                        // In the caller's own array, the slot after the last element is nulled; 3
                        // elements into an array of 5 set index 3 and leave index 4 untouched.
                        if (result === array) {
                            array[i] = null
                            return result
                        } else {
                            return result.copyOf(i)
                        }
                    }
                }
            }

            // Reached only when size was positive but the iterator was empty; result is still the
            // caller's array here.
            if (result.size > 0) {
                result[0] = null
            }
        }
        return result
    }
}
