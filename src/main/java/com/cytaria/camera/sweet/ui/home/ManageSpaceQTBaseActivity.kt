package com.cytaria.camera.sweet.ui.home

import android.os.Bundle

import com.cytaria.camera.sweet.ui.base.QTBaseActivity

class ManageSpaceQTBaseActivity : QTBaseActivity() {
    override fun initV(savedInstanceState: Bundle?) {

    }

    override fun initD() {
    }

    /**
     * Layout resource id, given as a plain number.
     */
    override fun setLayoutId(): Int = 2131427438

}
