package app.repository.datasource

import com.cytaria.camera.sweet.bean.Feedback

/**
 * Holds one feedback item, so every invoke resends that same item.
 */
class FeedbackRequest(
    private val dataSource: DataSource,
    private val feedback: Feedback
) {
    /** Sends the feedback through the data source. */
    suspend operator fun invoke() = dataSource.requestFeedback(feedback)

}
