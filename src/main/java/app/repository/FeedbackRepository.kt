/*
 * Sends a Feedback to the given DataSource's requestFeedback through safeApiCall and returns its
 * CommonResultData<String>.
 */
package app.repository

import app.repository.datasource.DataSource
import com.cytaria.camera.sweet.bean.CommonResultData
import com.cytaria.camera.sweet.bean.Feedback
import com.cytaria.camera.sweet.util.safeApiCall

class FeedbackRepository(
    feedbackDataSource: DataSource
) {

    val dataSource = feedbackDataSource

    /**
     * 提交反馈信息
     */
    suspend fun feedback(feedback: Feedback): CommonResultData<String> {
        // The DataSource call sits in a lambda, so it runs only when safeApiCall invokes it.
        return safeApiCall(call = { dataSource.requestFeedback(feedback) })
    }

}
