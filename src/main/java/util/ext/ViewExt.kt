package util.ext

import android.view.View

/**
 * Runs action when the view is clicked.
 */
fun View.bindClick(action: (View) -> Unit) {
    // Replaces any click listener the view already has.
    setOnClickListener { action(it) }
}
