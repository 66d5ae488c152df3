package com.cytaria.camera.sweet.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * A QTBaseActivity with a view model: initVM creates it before the screen is set up, and
 * startObserve subscribes to it once the views exist.
 */
abstract class QTBaseVMActivity<VM : ViewModel> : QTBaseActivity() {

    var mViewModel: VM? = null

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Before super.onCreate, since that runs initV and initD, which may use mViewModel.
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        // After super, so the views the observers fill already exist.
        startObserve()
    }
}
