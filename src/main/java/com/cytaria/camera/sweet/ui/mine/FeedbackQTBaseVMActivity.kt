/*
 * Sends the trimmed feedback text, an optional contact, the app version and a fixed source tag
 * through FeedbackViewModel.feedback. The view model comes from Koin in initVM, and startObserve
 * closes the screen once feedbackMessage answers.
 */
package com.cytaria.camera.sweet.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.bean.Feedback
import com.cytaria.camera.sweet.model.FeedbackViewModel
import com.cytaria.camera.sweet.ui.base.QTBaseVMActivity
import com.cytaria.camera.sweet.util.AppUtils
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.StatusBarUtil
import com.cytaria.camera.sweet.util.ToastUtils

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Feedback screen: the text and a contact are sent through FeedbackViewModel to the backend, and
 * the backend's answer is shown before the screen closes.
 */
class FeedbackQTBaseVMActivity : QTBaseVMActivity<FeedbackViewModel>() {

    override fun setLayoutId(): Int = R.layout.activity_feedback

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_feedback_top))
        StatusBarUtil.darkMode(this)

        RxUtils.doubleClick(findViewById<View>(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        RxUtils.doubleClick(findViewById<View>(R.id.tv_submit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                // Whitespace-only text trims to empty, so nothing is sent.
                if (content.isEmpty()) {
                    ToastUtils.showShort("请输入反馈内容")
                    return
                }
                val feedback = Feedback()
                feedback.content = content
                // The contact may be empty; only the content is required.
                feedback.contactInformation = findViewById<EditText>(R.id.et_contact).text.toString().trim()
                feedback.appVersion = AppUtils.getAppVersionName()
                feedback.appSource = "qtxj"
                // The answer arrives through feedbackMessage, which is observed in startObserve.
                mViewModel!!.feedback(feedback)
            }
        })
    }

    override fun initD() {
    }

    /**
     * Koin's getViewModel resolves the FeedbackViewModel tied to this activity, which both the
     * submit click and startObserve use.
     */
    override fun initVM(): FeedbackViewModel = getViewModel(clazz = FeedbackViewModel::class)

    override fun startObserve() {
        // Every value posted, whatever it says, is toasted and closes the screen, so one answer
        // ends the feedback.
        mViewModel?.feedbackMessage?.observe(this, {
            ToastUtils.showShort(it)
            finish()
        })
    }
}
