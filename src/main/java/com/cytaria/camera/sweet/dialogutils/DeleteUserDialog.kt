/*
 * Asks the user to confirm withdrawing consent to the privacy policy. The body text is assembled
 * in init with the app name spliced in, and the confirm tap goes to an OnClickListen callback
 * before the dialog closes.
 */
package com.cytaria.camera.sweet.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.util.SpanUtils

import util.ext.bindClick

class DeleteUserDialog(context: Context) : QTBaseDialog(context) {

    var onClickListen: DeleteUserDialog.OnClickListen? = null
    override fun getContentViewId(): Int {
        return R.layout.dialog_del_user
    }

    override fun init() {
        // Both buttons dismiss, but only confirm notifies; a null listener is skipped.
        findViewById<TextView>(R.id.tv_sure).bindClick {
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).bindClick { dismiss() }

        // The app name is read from resources three times, so the notice names the app at each
        // mention. The chain is bound to tv_content and finished by create().
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create();
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }


    fun setSureListen(onClickListen: DeleteUserDialog.OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickSure()
    }

}
