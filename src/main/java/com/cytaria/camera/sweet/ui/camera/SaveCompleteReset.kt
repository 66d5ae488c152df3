/*
 * Clears cached images and shows a saved-to-album toast, then waits half a second before resetting
 * the continuous-mode view.
 */
package com.cytaria.camera.sweet.ui.camera

import com.cytaria.camera.sweet.util.ToastUtils
import kotlinx.coroutines.delay

/**
 * 收尾重置
 */
suspend fun HomeCameraFragmentQT.finishSaveAndReset() {
    cleanImageCache()
    ToastUtils.showShort("已保存到相册")
    delay(500)
    initContinuousModelView()
}
