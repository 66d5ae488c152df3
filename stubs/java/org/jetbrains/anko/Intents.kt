// Replacement for Anko's Context.startActivity<T>() (org.jetbrains.anko): Anko is not served
// here, so only the member the app calls is written, opening the activity T.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Unlike Anko's, this takes no extra pairs.
 */
inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}
