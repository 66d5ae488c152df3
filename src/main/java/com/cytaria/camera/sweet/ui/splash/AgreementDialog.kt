/*
 * Shows a full-width, untitled consent dialog whose message holds two tappable links that open the
 * privacy policy and user agreement pages through H5Helper, after recording a tap flag in
 * MmkvUtil. The companion's showAgreementDialog builds the dialog, stores the caller's callback,
 * sets the owner activity and shows it; onCreate then inflates the layout and wires the link spans
 * and buttons. The agree button calls onAgree and then dismisses, the cancel button only calls
 * onDelay, and Back finishes the owning activity instead of merely closing the dialog.
 */
package com.cytaria.camera.sweet.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.webview.H5Helper
import com.cytaria.camera.sweet.util.MmkvUtil
import com.cytaria.camera.sweet.util.SpanUtils

class AgreementDialog : Dialog {

    /**
     * Set before show; both button listeners dereference it with !!, so it must be non-null by the
     * time a button is tapped.
     */
    private var mCallBack: AgreementCallBack? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    interface AgreementCallBack {

        fun onAgree()

        fun onDelay()
    }

    public fun setCallBack(back: AgreementCallBack?) {
        this.mCallBack = back
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.preloading_dialog_splash_agreement)
        setCanceledOnTouchOutside(false)
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame, and MATCH_PARENT width with WRAP_CONTENT height stretches it across the
        // screen.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }

    /**
     * Both links write the same agreementDialogIsClick flag, so it records that some link was
     * tapped, not which one; the first argument to showWeb matches the MmkvUtil keys that
     * SplashActivityZs fills with page addresses.
     */
    object Helper {
        fun showAgreement(context: Context){
            MmkvUtil.set("agreementDialogIsClick", true)
            H5Helper.showWeb(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context){
            MmkvUtil.set("agreementDialogIsClick", true)
            H5Helper.showWeb(context, "privacy_agreement", "隐私政策", 1)
        }
    }

    private fun initView() {
        // A transparent highlight stops the TextView from painting a coloured box over a link
        // while it is pressed.
        findViewById<TextView>(R.id.tv_agreement).setHighlightColor(Color.TRANSPARENT)
        SpanUtils.with(findViewById(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }
                // Runs after the default link styling in super, so the link keeps the same colour
                // as the foreground set in the chain, plus an underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()

        // Only notifies the callback and leaves the dialog up; SplashActivityZs, for example,
        // reacts by finishing itself.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            //延期
            mCallBack!!.onDelay()
        }

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            //同意
            mCallBack!!.onAgree()
            // Dismissal follows the callback, so work started in onAgree begins while the dialog
            // is still on screen.
            dismiss()
        }
    }

    /**
     * Returns true for every key, so none reaches Dialog's default handling; on Back the owner
     * activity is finished, and with no owner nothing happens.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    companion object {

        /**
         * Returns null and shows nothing for a null activity; otherwise the callback and owner are
         * set before show() so the listeners and onKeyDown can use them.
         */
        public fun showAgreementDialog(activity: Activity?, back: AgreementCallBack?): AgreementDialog? {
            val dia = if(activity == null) null else AgreementDialog(activity)
            dia?.let {
                it.setCallBack(back)
                it.setOwnerActivity(activity!!)
                it.show()
            }
            return dia
        }
    }


}
