package com.cytaria.camera.sweet.ui.camera

import android.view.View
import android.widget.ImageView
import androidx.camera.view.PreviewView
import com.cytaria.camera.sweet.R
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u8836u9c45u9f15.u9b1au9b1au9dd9u8c9cu7c72

/**
 * 展示大图
 */
class ShowSavedImageRunnable(
    private val fragment: HomeCameraFragmentQT,
) :
    Runnable {
    override fun run() {
        // Hides the preview so the saved image shows in its place; view!! throws if the fragment's
        // view is already gone.
        fragment.view!!.findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
            View.INVISIBLE
        u9b1au9b1au9dd9u8c9cu7c72.籲蠶鱅矡(fragment.requireActivity())
            .貜鬚鷙(fragment.savedUri)
            .齇籲鱅蠶籲竈鬚颱癵(fragment.view!!.findViewById<ImageView>(R.id.home_camera_image_show))
    }
}
