/*
 * Activity shell that gives activity_manage_space as its layout to QTBaseActivity and leaves both
 * setup hooks empty.
 */
package com.cytaria.camera.sweet.ui.home

import android.os.Bundle

import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.base.QTBaseActivity

class ManageSpaceQTBaseActivity : QTBaseActivity() {
    override fun initV(savedInstanceState: Bundle?) {

    }

    override fun initD() {
    }

    override fun setLayoutId(): Int = R.layout.activity_manage_space

}
