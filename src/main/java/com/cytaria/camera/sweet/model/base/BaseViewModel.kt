package com.cytaria.camera.sweet.model.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import u7c72u8836u9c45u77e1.u7ac8u77e1u8836u9b1au9c45.u9b1au8836u77e1u7cf4_2

open class BaseViewModel : ViewModel(), u9b1au8836u77e1u7cf4_2 {

    /**
     * Coroutines started here run in viewModelScope, so they are cancelled when this ViewModel is
     * cleared.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch { block() }
    }


}
