package com.briravik.android.calling.data

/**
 * Holds either a successful value or the exception that caused a failure.
 */
sealed class Result<out T> {

    /**
     * T : Any keeps data non-null, so a missing value has to be reported as Error.
     */
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
