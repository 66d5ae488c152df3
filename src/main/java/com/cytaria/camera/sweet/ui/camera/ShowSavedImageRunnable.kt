/*
 * When run, hides the live camera preview and uses Glide to load the fragment's savedUri into the
 * image view, so the saved picture shows in place of the preview.
 */
package com.cytaria.camera.sweet.ui.camera

import android.view.View
import android.widget.ImageView
import androidx.camera.view.PreviewView
import com.cytaria.camera.sweet.R
import com.bumptech.glide.Glide

/**
 * 展示大图
 */
class ShowSavedImageRunnable(
    private val fragment: HomeCameraFragmentQT,
) :
    Runnable {
    override fun run() {
        // INVISIBLE keeps the preview's layout space, and the countdown makes it visible again
        // before each shot.
        fragment.view!!.findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
            View.INVISIBLE
        Glide.with(fragment.requireActivity())
            .load(fragment.savedUri)
            .into(fragment.view!!.findViewById<ImageView>(R.id.home_camera_image_show))
    }
}
