/*
 * Asks whether to save an image. Step 1 gets a prompt about an unsaved stitched long image, and
 * any other step gets a general save-locally prompt. The choice is reported through
 * OnClickListener. It plugs into QTBaseDialog by returning its layout, a 0.9 width scale and no
 * enter or exit animation.
 */
package com.cytaria.camera.sweet.dialogutils

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView

import com.cytaria.camera.sweet.R

import util.ext.bindClick

class PuzzleDialog(val activity: Activity, private var step: Int) : QTBaseDialog(activity) {
    var onClickListen: OnClickListener? = null

    override fun getContentViewId(): Int = R.layout.dialog_puzzle
    override fun setWidthScale(): Float = 0.9f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun init() {
        if(step==1){
            findViewById<TextView>(R.id.dialog_puzzle_content).text = "拼接的长图还未保存，是否保存？"

        }else{
            findViewById<TextView>(R.id.dialog_puzzle_content).text = "是否保存至本地？"
        }
        // The listener is called before dismiss, and both buttons dismiss even when no listener is
        // set.
        findViewById<TextView>(R.id.dialog_puzzle_cancel).bindClick{
            onClickListen?.onClickCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.dialog_puzzle_sure).bindClick{
            onClickListen?.onClickAgree()
            dismiss()
        }
    }



    interface OnClickListener {
        fun onClickCancel()
        fun onClickAgree()
    }


    fun setOnSureListener(onClickListen: OnClickListener){
        this.onClickListen = onClickListen
    }
}
