package com.cytaria.camera.sweet.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView

import com.cytaria.camera.sweet.R

/**
 * Tells of a newer version: its number, its text and a button that opens downloadUrl. mustUpdate
 * comes as text from the server; "1" or "true" makes the dialog impossible to close.
 */
class QTNewVersionDialog(
    context: Context,
    val versionId: String,
    val body: String,
    val downloadUrl: String,
    val mustUpdate: String
) : QTBaseDialog(context) {

    /**
     * Any other text, such as "0" or "false", leaves the dialog closable. Spaces around the value
     * are ignored.
     */
    private val must = mustUpdate.trim() == "1" || mustUpdate.trim().equals("true", ignoreCase = true)

    override fun getContentViewId(): Int = R.layout.dialog_new_version

    override fun init() {
        // For a required update, neither the back key nor a tap outside closes it.
        setCancelable(!must)
        setCanceledOnTouchOutside(!must)

        findViewById<TextView>(R.id.tv_version_title).text = "发现新版本 V $versionId"
        val tvBody = findViewById<TextView>(R.id.tv_version_body)
        tvBody.text = body
        // Lets a long body scroll inside the text view.
        tvBody.movementMethod = ScrollingMovementMethod()

        val tvClose = findViewById<TextView>(R.id.tv_close)
        // For a required update the close button is hidden, leaving update as the only button.
        tvClose.visibility = if (must) View.GONE else View.VISIBLE
        tvClose.setOnClickListener { dismiss() }

        // A required update keeps the dialog up after the download page opens.
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            // startActivity throws ActivityNotFoundException if nothing on the device can open the
            // link.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            if (!must) dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f
}
