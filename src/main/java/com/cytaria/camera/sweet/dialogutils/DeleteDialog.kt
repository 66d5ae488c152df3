/*
 * Shows a two-stage account cancellation warning whose wording depends on step. The confirm tap is
 * reported through an OnClickListen callback before the dialog closes.
 */
package com.cytaria.camera.sweet.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView

import com.cytaria.camera.sweet.R

import util.ext.bindClick

class DeleteDialog(context: Context, var step:Int) : QTBaseDialog(context) {

    var onClickListen: DeleteDialog.OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_del
    }

    override fun init() {
        // Only step 1 picks the first title, button and body texts; every other value, including
        // 0, picks the second set. Html.fromHtml renders the font tag as red text inside the body.
        if(step == 1){
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        }else{
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        // The listener runs before dismiss, so the dialog is still showing when it is called. With
        // no listener set, the button just closes the dialog.
        findViewById<TextView>(R.id.tv_sure).bindClick {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).bindClick { dismiss() }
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


    fun setSurekListen(onClickListen: DeleteDialog.OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

}
