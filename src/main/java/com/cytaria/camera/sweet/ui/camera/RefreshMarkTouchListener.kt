/*
 * Drags the watermark view with the finger: each MOVE adds the raw pointer delta to the view's
 * margins, clamps them inside a width by height area, and copies the result into the activity's
 * curMode.
 */
package com.cytaria.camera.sweet.ui.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * 刷新水印位置
 */
class RefreshMarkTouchListener (
    private val width: Int,
    private val height: Int,
    private val activity: HomeCameraActivity
) : View.OnTouchListener {
    /**
     * Last raw pointer position, updated on DOWN and on each MOVE, so each offset covers only one
     * event.
     */
    var startX = 0
    var startY = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX.toInt()
                startY = event.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetX = event.rawX.toInt() - startX
                val offsetY = event.rawY.toInt() - startY
                startX = event.rawX.toInt()
                startY = event.rawY.toInt()
                val layout = v.layoutParams
                if (layout is ViewGroup.MarginLayoutParams) {
                    val params = layout
                    val l = params.topMargin // view的topMargin
                    val r = params.leftMargin // view的leftMargin
                    // Example: width 1080, view 200 wide, leftMargin 850, offsetX 100 gives 950,
                    // which is above 880, so leftMargin becomes 880.
                    if (r + offsetX < 0) {
                        params.leftMargin = 0
                    } else if (r + offsetX > width - v.measuredWidth) {
                        params.leftMargin = width - v.measuredWidth
                    } else {
                        params.leftMargin = r + offsetX
                    }
                    if (l + offsetY < 0) {
                        params.topMargin = 0
                    } else if (l + offsetY > height - v.measuredHeight) {
                        params.topMargin = height - v.measuredHeight
                    } else {
                        params.topMargin = l + offsetY
                    }
                    // curMode must be non-null while the mark is dragged, or !! throws.
                    activity.curMode!!.left = params.leftMargin
                    activity.curMode!!.top = params.topMargin
                    // Reassigning layoutParams applies the changed margins.
                    v.layoutParams = layout
                }
            }
        }
        // Consuming DOWN keeps the following MOVE events coming to this listener.
        return true
    }


}
