/*
 * Runs the first screen: it stores the agreement page addresses in MmkvUtil, either fixed ones for
 * one build channel or ones fetched from the server in the background, then gates entry on
 * consent. If the app_config preferences lack agreement_status, AgreementDialog is shown; agreeing
 * saves the flag, initializes the SDKs on the application and continues, while declining finishes
 * the activity. Continuing goes through checkAndRequestPermission to next, which posts a task that
 * opens MainActivity after four seconds and finishes this screen. mHandler holds that pending
 * task, and onDestroy clears it.
 */
package com.cytaria.camera.sweet.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.app.QTMyApplication
import com.cytaria.camera.sweet.api.NEW_URL
import com.cytaria.camera.sweet.api.QTRetrofitClient
import com.cytaria.camera.sweet.dialogutils.PermissionDialog
import com.cytaria.camera.sweet.ui.MainActivity
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.ChannelUtil
import com.cytaria.camera.sweet.util.MmkvUtil
import com.cytaria.camera.sweet.util.SPUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : QTBaseActivity() {
    /**
     * next dismisses this dialog when one has been set.
     */
    var premissDia: PermissionDialog? = null
    /**
     * The no-argument Handler binds to the looper of the creating thread, the main thread here, so
     * mGoMainTask runs on the UI thread.
     */
    private val mHandler = Handler()
    override fun setLayoutId(): Int {
        return R.layout.activity_splash_zs
    }

    override fun initV(savedInstanceState: Bundle?) {
        // Only this channel gets addresses written synchronously; every other channel relies on
        // getAgreementList, whose results arrive later, so until then the keys keep whatever was
        // stored before.
        if (ChannelUtil.getChannel(this) == "baidu") {
            //百度本地渠道隐私政策用户协议等地址
            MmkvUtil.set("privacy_agreement", "https://h5.agreements.example/protocol-config/qtxj/4ea79420b30740b5a20e1ec6c45442c5.html")
            MmkvUtil.set("user_agreement", "https://h5.agreements.example/protocol-config/qtxj/47297152cf2442f3920202b15d7919fb.html")
            MmkvUtil.set("sdk_list_agreement", "https://h5.agreements.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            MmkvUtil.set("detailed_list_agreement", "https://h5.agreements.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
        } else {
            //线上渠道动态更换地址
            getAgreementList()
        }

        // The flag defaults to false when absent, so a first launch always shows the dialog; once
        // onAgree saves true, later launches go straight to checkAndRequestPermission.
        if (!SPUtils.getInstance("app_config").getBoolean("agreement_status", false)) {
            AgreementDialog.showAgreementDialog(
                this@SplashActivityZs,
                object : AgreementDialog.AgreementCallBack {
                    override fun onAgree() {
                        SPUtils.getInstance("app_config").put("agreement_status", true)
                        // On this path SDK initialization runs only after consent is given; the
                        // already-agreed branch below does not call it here.
                        QTMyApplication.instance.initSdk()
                        //申请权限
                        checkAndRequestPermission()
                    }
                    override fun onDelay() {
                        finish()
                    }
                })
        } else {
            //申请权限
            checkAndRequestPermission()
        }

    }

    override fun initD() {

    }

    /**
     * Both consent paths funnel through here into next.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        next()
    }

    fun next() {
        premissDia?.dismiss()
        // The 4000 ms delay is the splash display time; if the activity is destroyed first,
        // onDestroy removes the pending task so MainActivity is not started.
        mHandler.postDelayed(mGoMainTask, 4000)
    }

    private val mGoMainTask = Runnable {
        val home = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes any activities sitting above an existing MainActivity in this task
        // instead of stacking another copy on top.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(home)
        finish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, which cancels mGoMainTask.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Back is swallowed so the user cannot leave during the splash wait; all other keys get the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    private fun getAgreementList() {
        // The scope is created here and not tied to the activity, so the request keeps running
        // after the activity finishes; any failure of the call returns silently and leaves the
        // stored addresses unchanged.
        CoroutineScope(Dispatchers.IO).launch {
            val database = try {
                QTRetrofitClient(NEW_URL).service.getAgreementConfig()
            } catch (e: java.lang.Exception) {
                return@launch
            }
            try {
                // A non-200 code or a null list writes nothing, and null elements are skipped.
                // Types 1, 2, 7 and 8 map to privacy_agreement, user_agreement, sdk_list_agreement
                // and detailed_list_agreement, and any other type is ignored. If two entries share
                // a type, the later one wins. An exception while saving is swallowed, so entries
                // already written stay and the rest are skipped.
                if (database.code != 200) return@launch
                if (database.data != null) {
                    for (i in database.data) {
                        if (i?.protocolType == 1) {
                            MmkvUtil.set(
                                "privacy_agreement",
                                i.protocolUrl
                            )
                        }

                        if (i?.protocolType == 2) MmkvUtil.set(
                            "user_agreement",
                            i.protocolUrl
                        )

                        if (i?.protocolType == 7) MmkvUtil.set(
                            "sdk_list_agreement",
                            i.protocolUrl
                        )

                        if (i?.protocolType == 8) MmkvUtil.set(
                            "detailed_list_agreement",
                            i.protocolUrl
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

}
