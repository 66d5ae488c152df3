/*
 * Shows a location tip dialog, returning 0.8 from setWidthScale; its only wired action is a button
 * that closes it.
 */
package com.cytaria.camera.sweet.dialogutils

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.cytaria.camera.sweet.R

class MarkLocationTipDialog(context: Context) : QTBaseDialog(context) {

    var tcontext: Context? = context

    override fun getContentViewId(): Int {
        return R.layout.dialog_location_tip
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

    @SuppressLint("SetTextI18n")
    override fun init() {
        // bt_cancle is fetched with !!, so init throws if the layout lacks it.
        findViewById<TextView>(R.id.bt_cancle)!!.setOnClickListener {
            dismiss()
        }
    }
}
