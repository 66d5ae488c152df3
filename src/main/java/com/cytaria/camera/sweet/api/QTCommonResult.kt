package com.cytaria.camera.sweet.api

/**
 * 接口正常：{ code: xxx, message: xxx, data: {} }
 * 接口异常：{ code: xxx, message: xxx }
 */
data class QTCommonResult<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    /**
     * Any code other than 200 throws QTException; null data is returned unchecked.
     */
    fun apiData(): T {
        if (code != 200) {
            throw QTException(code, message)
        }

        if (data != null) {
            return data!!
        }
        return data as T
    }
}
