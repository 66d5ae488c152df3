/*
 * Takes photographTimes pictures, waiting one second before each and making the preview visible
 * first. The loop index is passed to the save call.
 */
package com.cytaria.camera.sweet.ui.camera

import android.view.View
import androidx.camera.view.PreviewView
import com.cytaria.camera.sweet.R
import kotlinx.coroutines.delay

/**
 * 拍摄
 */
suspend fun HomeCameraFragmentQT.photographCountdown() {
    // The range 0..<photographTimes is empty for zero or negative counts, so no picture is taken.
    for (i in 0..<this.photographTimes) {
        delay(1000)
        view!!.findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
            View.VISIBLE
        takePictureAndSaveImage(i)
    }
}
