/*
 * Applies the watermark dialog's choice to the camera activity: a chosen mode is stored and
 * redrawn, and removal clears both the mode and the drawn mark.
 */
package com.cytaria.camera.sweet.ui.camera

import android.widget.FrameLayout
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.bean.MarkMode
import com.cytaria.camera.sweet.dialogutils.MarkDialog

/**
 * 水印模式选择监听器
 */
class MarkModeSelectListener (private val activity: HomeCameraActivity): MarkDialog.OnSelectModeListener {
    override fun onRemoveMode() {
        //选择空表示不需要水印
        activity.curMode = null
        // Empties the home_camera_mark container so no watermark view stays on screen.
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }

    override fun onselectMode(mode: MarkMode) {
        activity.curMode = mode
        activity.refreshMark()
    }

}
