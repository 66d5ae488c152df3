/*
 * Takes photographTimes shots in turn, waiting one second before each, making the preview visible
 * and passing the shot index to takePictureAndSaveImage.
 */
package com.cytaria.camera.sweet.ui.camera

import android.view.View
import androidx.camera.view.PreviewView
import com.cytaria.camera.sweet.R
import kotlinx.coroutines.delay

/**
 * 连拍功能 操作拍照逻辑
 * 先让延时1秒，才拍照
 */
suspend fun takePicturesAfterCountDown(activity: HomeCameraActivity) {
    // A photographTimes of zero or less takes no shot.
    for (i in 0 until activity.photographTimes) {
        delay(1000)
        activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        activity.takePictureAndSaveImage(i)
    }
}
