package com.cytaria.camera.sweet.util

import com.cytaria.camera.sweet.bean.CommonResultData
import java.io.IOException

/**
 * Any exception from the call becomes an Error result, so callers never see a throw.
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> CommonResultData<T>): CommonResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        CommonResultData.Error(IOException("Failed to ad" + e))
    }
}
