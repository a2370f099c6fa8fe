/*
 * Keeps either a plain value or a Failure wrapper in one untyped field, so success and failure
 * differ only by whether that field is a Failure. multiplatformRunCatching runs a block and builds
 * either kind through the companion factories, while onSuccess and onFailure run callbacks and
 * return the same result for chaining.
 */
package bratano.isawyoumobile.util

/**
 * A discriminated union that encapsulates successful outcome with a value of type [T]
 * or failure with an arbitrary [Throwable] exception.
 *
 * This is multiplatform equivalent of kotlin.Result
 */
class MultiplatformResult<out T> @PublishedApi internal constructor(
    @PublishedApi
    internal val value: Any?
) {
    companion object {
        fun <T> success(value: T): MultiplatformResult<T> =
            MultiplatformResult(value)

        fun <T> failure(exception: Throwable): MultiplatformResult<T> =
            MultiplatformResult(createFailure(exception))
    }

    class Failure(
        @JvmField
        val exception: Throwable
    ) {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }

    /**
     * A success holding null still counts as success, since only a Failure marks failure.
     */
    val isSuccess: Boolean get() = value !is Failure
    val isFailure: Boolean get() = value is Failure


    /**
     * Returns null both for failure and for a success whose value is null, so null alone doesn't
     * tell them apart.
     */
    fun getOrNull(): T? =
        when {
            isFailure -> null
            else -> value as T
        }

    fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }

    override fun toString(): String =
        when (value) {
            is Failure -> value.toString() // "Failure($exception)"
            else -> "Success($value)"
        }
}

fun createFailure(exception: Throwable): Any =
    MultiplatformResult.Failure(exception)

inline fun <R> multiplatformRunCatching(block: () -> R): MultiplatformResult<R> =
    try {
        MultiplatformResult.success(block())
    } catch (e: Throwable) {
        MultiplatformResult.failure(e)
    }

inline fun <T> MultiplatformResult<T>.onFailure(action: (exception: Throwable) -> Unit): MultiplatformResult<T> {
    exceptionOrNull()?.let { action(it) }
    return this
}

inline fun <T> MultiplatformResult<T>.onSuccess(action: (value: T) -> Unit): MultiplatformResult<T> {
    if (isSuccess) action(value as T)
    return this
}
