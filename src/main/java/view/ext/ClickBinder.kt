package view.ext

import android.widget.ImageView

object ClickBinder {

    @JvmStatic
    fun setImageResource(view: ImageView, resId: Int) {
        view.setImageResource(resId)
    }
}
