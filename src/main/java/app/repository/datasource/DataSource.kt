/*
 * Sends feedback and update-status requests to the remote service and wraps each reply as
 * CommonResultData: Success with the reply's data on code 200, otherwise Error holding an
 * IOException with the reply's message.
 */
package app.repository.datasource

import com.cytaria.camera.sweet.api.NEW_URL
import com.cytaria.camera.sweet.api.QTRetrofitClient
import com.cytaria.camera.sweet.bean.CommonResultData
import com.cytaria.camera.sweet.bean.Feedback
import com.cytaria.camera.sweet.bean.QTUpdateBean
import com.cytaria.camera.sweet.bean.QTUpdateRequest

import java.io.IOException

class DataSource {

    suspend fun requestFeedback(
        feedback: Feedback
    ): CommonResultData<String> {
        // Each call builds a new client for NEW_URL rather than reusing one.
        val qtResult =
            QTRetrofitClient(NEW_URL).service.getFeedResult(feedback)
        // Only code 200 counts as success; any other code, such as 500, yields Error with the
        // reply's message appended.
        return if (qtResult.code == 200) {
            // A 200 reply with null data throws here instead of returning Error.
            CommonResultData.Success(qtResult.data!!)
        } else {
            CommonResultData.Error(IOException("Failed to get feedback" + qtResult.message))
        }
    }

    suspend fun updateStatu(
        qtUpdateRequest: QTUpdateRequest
    ): CommonResultData<QTUpdateBean> {
        // Same pattern as requestFeedback, with a fresh client built for every call.
        val qtResult =
            QTRetrofitClient(NEW_URL).service.getUpdate(qtUpdateRequest)
        return if (qtResult.code == 200) {
            CommonResultData.Success(qtResult.data!!)
        } else {
            CommonResultData.Error(IOException("Failed to ad" + qtResult.message))
        }
    }
}
