package common.ext

import android.view.View
import util.ext.bindClick

object ClickBinder {

    /** Runs action when view is clicked. */
    @JvmStatic
    fun bindClick(view: View, action: (View) -> Unit) {
        view.bindClick(action)
    }
}
