package com.cytaria.camera.sweet.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.AppUtils
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.StatusBarUtil

/**
 * About screen: the app's icon and name (from the layout) and its version, with a back button.
 */
class AboutUsQTBaseActivity : QTBaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_about_us

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_about_top))
        StatusBarUtil.darkMode(this)

        // Same "V " prefix as the settings version row.
        findViewById<TextView>(R.id.tv_version).text = "V " + AppUtils.getAppVersionName()

        RxUtils.doubleClick(findViewById<View>(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
    }

    /**
     * Nothing to load: everything is set in initV.
     */
    override fun initD() {
    }
}
