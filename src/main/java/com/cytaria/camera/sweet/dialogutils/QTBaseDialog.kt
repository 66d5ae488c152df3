/*
 * Base for centred dialogs. onCreate sets the subclass layout, a transparent window and the width
 * share, then runs init. show plays the enter set, and dismiss puts off the real close until the
 * exit set ends.
 */
package com.cytaria.camera.sweet.dialogutils

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

/**
 * Base of the app's centred dialogs: the subclass gives its layout, its width as a share of the
 * screen, and optional enter and exit animations played on the content view.
 */
abstract class QTBaseDialog(context: Context) : Dialog(context) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // Transparent, so the layout's own background gives the dialog its shape.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes = window?.attributes?.apply {
            // E.g. a 1080 px wide screen × 0.8 gives 864 px.
            width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        }
        // Runs after setContentView, so init can find its views.
        init()
    }

    override fun show() {
        super.show()
        // Runs after super.show, so onCreate has built the content; the target is the layout root.
        contentView()?.let { view -> setEnterAnim()?.apply { setTarget(view) }?.start() }
    }

    override fun dismiss() {
        val view = contentView()
        val exit = setExitAnim()
        // With no view or no exit set, the dialog closes at once.
        if (view == null || exit == null) {
            super.dismiss()
            return
        }
        exit.setTarget(view)
        exit.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super@QTBaseDialog.dismiss()
            }
        })
        exit.start()
    }

    private fun contentView(): View? = findViewById<android.view.ViewGroup>(android.R.id.content)?.getChildAt(0)
}
