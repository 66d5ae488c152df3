/*
 * When run, clears the fragment's image cache, shows the saved-to-album toast, and resets the
 * continuous-mode view with no pause.
 */
package com.cytaria.camera.sweet.ui.camera

import com.cytaria.camera.sweet.util.ToastUtils

/**
 * 清理缓存
 */
class SavedImageCleanupRunnable(
    private val fragment: HomeCameraFragmentQT,
) :
    Runnable {
    override fun run() {
        fragment.cleanImageCache()
        ToastUtils.showShort("已保存到相册")
        fragment.initContinuousModelView()
    }
}
