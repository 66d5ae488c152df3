package common.view.util

import android.view.View

object KUnit {

    /** Sets the view's horizontal scale, e.g. 1.2 draws it 20% wider around its pivot. */
    @JvmStatic
    fun applyScaleX(view: View, scale: Float) {
        view.scaleX = scale
    }
}
