/*
 * Sealed result type: a call yields Success with non-null data, Error with a caught exception, or
 * ErrorMessage with plain text.
 */
package com.cytaria.camera.sweet.bean

/**
 * 结果封装类
 */
sealed class CommonResultData<out T : Any> {
    data class Success<out T : Any>(val data: T) : CommonResultData<T>()
    /**
     * Both error cases extend CommonResultData<Nothing>, so through the out variance they fit a
     * result of any T.
     */
    data class Error(val exception: Exception) : CommonResultData<Nothing>()
    data class ErrorMessage(val message: String) : CommonResultData<Nothing>()

    /**
     * ErrorMessage prints only its message, without the bracketed wrapper the other two cases get.
     */
    override fun toString(): String {
        return when (this) {
            is Success<T> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }
}
