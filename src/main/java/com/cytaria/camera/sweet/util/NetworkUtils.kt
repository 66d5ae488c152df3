package com.cytaria.camera.sweet.util

import com.cytaria.camera.sweet.bean.CommonResultData
import java.io.IOException
import kotlinx.coroutines.CancellationException

/**
 * Any exception from the call but cancellation becomes an Error result.
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> CommonResultData<T>): CommonResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        CommonResultData.Error(IOException("Failed to ad" + e))
    }
}
