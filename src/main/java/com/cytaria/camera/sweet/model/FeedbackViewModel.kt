package com.cytaria.camera.sweet.model

import androidx.lifecycle.MutableLiveData
import app.repository.FeedbackRepository
import com.cytaria.camera.sweet.model.base.BaseViewModel

class FeedbackViewModel(val  feedbackRepository: FeedbackRepository) : BaseViewModel() {



    /**
     * Holds feedback text for observers; it starts with no value.
     */
    val  feedbackMessage=MutableLiveData<String>()



}
