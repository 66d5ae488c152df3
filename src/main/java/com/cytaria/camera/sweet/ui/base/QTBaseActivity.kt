package com.cytaria.camera.sweet.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytaria.camera.sweet.ui.home.DiaFragment
import com.cytaria.camera.sweet.util.ActivityUtil

/**
 * Base of the app's screens: sets the layout the subclass names, registers the screen with
 * ActivityUtil, then runs initV and initD. The progress dialog is a DiaFragment.
 */
abstract class QTBaseActivity : AppCompatActivity() {

    private var progressDialog: DiaFragment? = null

    abstract fun setLayoutId(): Int

    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the layout is set and removed in onDestroy, so ActivityUtil tracks
        // every screen from creation until it is destroyed.
        ActivityUtil.getInstance().addActivity(this)
        setContentView(setLayoutId())
        initV(savedInstanceState)
        initD()
    }

    fun showProgressDialog(resId: Int) {
        // One progress dialog per screen, created on first use and reused.
        if (progressDialog == null) progressDialog = DiaFragment.newInstance()
        progressDialog!!.show(supportFragmentManager, resId)
    }

    fun dismissProgressDialog() {
        // Does nothing if the dialog was never created.
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().removeActivity(this)
    }
}
