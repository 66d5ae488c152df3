/*
 * Keeps a feedback repository and a string LiveData; feedback runs feedbackCoroutine inside
 * launchUI, passing this view model and the Feedback.
 */
package com.cytaria.camera.sweet.model

import androidx.lifecycle.MutableLiveData
import app.feedback.fetch.feedbackCoroutine
import app.repository.FeedbackRepository
import com.cytaria.camera.sweet.bean.Feedback
import com.cytaria.camera.sweet.model.base.BaseViewModel

class FeedbackViewModel(val  feedbackRepository: FeedbackRepository) : BaseViewModel() {



    val  feedbackMessage=MutableLiveData<String>()

    fun feedback(feed: Feedback) = launchUI { feedbackCoroutine(this@FeedbackViewModel, feed) }



}
