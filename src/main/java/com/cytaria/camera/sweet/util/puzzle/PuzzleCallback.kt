/*
 * Receives puzzle results; both methods do nothing unless overridden.
 */
package com.cytaria.camera.sweet.util.puzzle

import android.graphics.Bitmap

/**
 * 拼图结果回调
 */
open class PuzzleCallback {
    open fun onSuccess(b: Bitmap?) {}
    open fun onFail(e: Exception?) {}
}
