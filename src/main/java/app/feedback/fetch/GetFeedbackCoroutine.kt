package app.feedback.fetch

import com.cytaria.camera.sweet.bean.CommonResultData
import com.cytaria.camera.sweet.bean.Feedback
import com.cytaria.camera.sweet.model.FeedbackViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the feedback through the view model's repository on the IO dispatcher
 * and publishes the returned data when the call succeeded.
 */
internal suspend fun feedbackCoroutine(context: FeedbackViewModel, feed: Feedback) {
    // Only the repository call runs on the IO dispatcher; the result is handled back on the
    // caller's dispatcher after withContext returns.
    withContext(Dispatchers.IO) { context.feedbackRepository.feedback(feed) }.let {
        if (it is CommonResultData.Success) {
            // Failures post nothing; postValue is used so delivery to observers happens on the
            // main thread.
            context.feedbackMessage.postValue(it.data)
        }
    }
}
