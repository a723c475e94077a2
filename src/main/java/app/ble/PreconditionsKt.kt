/*
 * Small inline helpers for null, equality and predicate checks. Most of them either return the
 * checked value or call an orElse lambda typed Nothing, which cannot return normally. Because
 * orElse returns Nothing, a checked value counts as non-null after the check, so callers get a T
 * without !!. The rest are short extensions for class names, nullness, membership and scoped
 * resource closing.
 */
package app.ble

inline fun <R> useScope(block: CloseableResources.() -> R): R {
    // use closes the resources after block returns or throws, and the result of block is passed
    // through.
    CloseableResources().use {
        return it.block()
    }
}

@Suppress("UNCHECKED_CAST")
inline fun <T, U: T> T.runIfEqual(value: U, block: (U) -> Unit) {
    if (this == value) {
        block(this as U)
    }
}

fun CharSequence?.isNullOrEmpty() = this == null || isEmpty()

inline fun <T> requireNonNullMatching(
        value: T?,
        predicate: T.() -> Boolean = { true },
        orElse: () -> Nothing
): T {
    if (value == null || !value.predicate()) {
        orElse()
    }
    // Execution reaches here only if orElse was skipped, which means value is non-null and matched
    // the predicate.
    return value
}

inline fun <T> T?.requireMatching(
        predicate: T.() -> Boolean = { true },
        orElse: () -> Nothing
): T {
    if (this == null || !predicate()) {
        orElse()
    }
    return this
}

val Any.simpleClassName: String get() = javaClass.simpleName ?: vvvnnn.b043B043B043Bл043B043Bл("", '\u00c3', '\u001a', '\u0000')

val Any?.isNull: Boolean get() = this == null

val Any?.isNotNull: Boolean get() = this != null

val <T> T.asIterable: Iterable<T> get() = listOf(this)

// A Boolean receiver passes only when true; any other receiver passes when it is a T.
inline fun <reified T> T.reject(orElse: () -> Nothing): T =
        if (this is Boolean) { if (this) this as T else orElse() } else if (this is T) this else orElse()

/**
 * The only value this can return is true, since false always goes to orElse.
 */
inline fun Boolean.requireTrue(orElse: () -> Nothing) = if (this == false) orElse() else this

inline fun <T, U> zipIfMatching(first: T?, second: U?, crossinline predicate: (T, U) -> Boolean = { _, _ -> true }, orElse: () -> Nothing): Pair<T, U> {
    if (first == null || second == null || !predicate(first, second)) orElse()
    return Pair(first, second)
}

inline fun <reified T> notImplemented(): String = T::class.java.simpleName

inline fun <T, U: T> T.invokeIfNotEqual(value: U, block: (T) -> Unit) {
    if (this != value) {
        block(this)
    }
}

inline fun <T: Any> forEachInSequence(noinline block: () -> T, action: (T) -> Unit) {
    for (element in generateSequence(block)) action(element)
}

/**
 * Compares with equals against each argument, so 2.isIn(1, 2) is true and 3.isIn() is false.
 */
inline fun <T> T.isIn(vararg values: T) = values.contains(this)

// Evaluates the condition once and calls orElse when it is false.
inline fun (() -> Boolean).requireTrueLazy(orElse: () -> Nothing): Boolean {
    val value = this()
    if (!value) orElse()
    return value
}
