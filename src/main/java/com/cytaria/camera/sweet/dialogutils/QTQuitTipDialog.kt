/*
 * Quit confirmation built on QTBaseDialog. It has no enter or exit animation, so each button
 * closes it at once, and it takes 80% of the screen width.
 */
package com.cytaria.camera.sweet.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.cytaria.camera.sweet.R

/**
 * Asks before leaving a result screen: the quit button calls listener.sure() and dismisses, the
 * cancel button only dismisses.
 */
class QTQuitTipDialog(context: Context) : QTBaseDialog(context) {
    /**
     * Set directly or through setOnSelectButtonListener; both write this field.
     */
    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int = R.layout.dialog_quit_tip

    override fun init() {
        findViewById<TextView>(R.id.quit_tip_sure).setOnClickListener {
            // sure runs before dismiss; with no listener set, the quit button only closes the
            // dialog.
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.quit_tip_cancel).setOnClickListener {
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
