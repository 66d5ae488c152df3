/*
 * Confirms a delete action: the sure button calls OnSelectQuitListener.sure() and then dismisses,
 * while cancel only dismisses. It supplies its layout, a 0.8 width scale and no animations to
 * QTBaseDialog.
 */
package com.cytaria.camera.sweet.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.cytaria.camera.sweet.R

class QTMineDeleteDialog(context: Context) : QTBaseDialog(context) {
    private val contentViewId: Int = R.layout.dialog_mine_delete
    var tcontext: Context? = context
    /**
     * Optional; when it is null, the sure button still dismisses without notifying anyone.
     */
    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int = contentViewId
    override fun init() {
        findViewById<TextView>(R.id.bt_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun setWidthScale(): Float = 0.8f
    interface OnSelectQuitListener {
        fun sure()
    }
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}
