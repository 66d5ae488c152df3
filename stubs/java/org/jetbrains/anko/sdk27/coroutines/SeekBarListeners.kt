// Replacement for Anko's SeekBar.onSeekBarChangeListener { onProgressChanged { .. } }
// (org.jetbrains.anko.sdk27.coroutines): Anko is not served here, so only the members the app
// calls are written. The progress handler runs on the thread that reports the change.
package org.jetbrains.anko.sdk27.coroutines

import android.widget.SeekBar

fun SeekBar.onSeekBarChangeListener(init: __SeekBar_OnSeekBarChangeListener.() -> Unit) {
    val listener = __SeekBar_OnSeekBarChangeListener()
    listener.init()
    setOnSeekBarChangeListener(listener)
}

class __SeekBar_OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

    private var _onProgressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null

    fun onProgressChanged(listener: (SeekBar?, Int, Boolean) -> Unit) {
        _onProgressChanged = listener
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        _onProgressChanged?.invoke(seekBar, progress, fromUser)
    }

    /**
     * These are empty here; Anko also lets callers set these handlers.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
