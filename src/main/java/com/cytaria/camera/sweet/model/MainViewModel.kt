/*
 * Starts an update check: getMainUpdate runs GetMainUpdateSuspend inside launchUI with this view
 * model and the request, next to a QTUpdateBean LiveData.
 */
package com.cytaria.camera.sweet.model

import androidx.lifecycle.MutableLiveData
import app.feedback.fetch.GetMainUpdateSuspend
import app.repository.MaRepository
import com.cytaria.camera.sweet.bean.QTUpdateBean
import com.cytaria.camera.sweet.bean.QTUpdateRequest
import com.cytaria.camera.sweet.model.base.BaseViewModel

class MainViewModel(val  maRepository: MaRepository) : BaseViewModel() {

    //更新
    val updateData = MutableLiveData<QTUpdateBean>()

    /**
     * Creates a new GetMainUpdateSuspend on each call and invokes it as a function.
     */
    fun getMainUpdate(request: QTUpdateRequest) = launchUI { GetMainUpdateSuspend()(this@MainViewModel, request) }

}
