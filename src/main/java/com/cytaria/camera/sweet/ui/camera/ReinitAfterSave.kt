/*
 * Clears cached images, shows a saved toast, then after 500 ms resets the continuous-shooting
 * view.
 */
package com.cytaria.camera.sweet.ui.camera

import com.cytaria.camera.sweet.util.ToastUtils
import kotlinx.coroutines.delay

/**
 * 操作连拍内容拍照后续操作
 */
suspend fun reinitAfterSave(activity: HomeCameraActivity) {
    //先清理缓存
    activity.cleanImageCache()
    ToastUtils.showShort("已保存到相册")
    delay(500)
    activity.initContinuousModelView()
}
