/*
 * Shows a message dialog as a fragment that is added and removed with state-loss-tolerant calls.
 * show() stores the text resource before the fragment is added, so onViewCreated can display it. A
 * private isShown flag gates whether show() adds the fragment again; both show() and dismiss()
 * update it under a per-instance lock.
 */
package com.cytaria.camera.sweet.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.cytaria.camera.sweet.R

class DiaFragment : DialogFragment() {
    companion object {
        fun newInstance(): DiaFragment {
            val fragment = DiaFragment()
            return fragment
        }
    }

    private var isShown: Boolean = false
    private var messageResId: Int? = null

    /**
     * Uses dismissAllowingStateLoss. isShown stays true only when that call throws, so a failed
     * dismissal still stops a later show() from adding the fragment again.
     */
    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            var dismissFail = true
            try {
                super.dismissAllowingStateLoss()
                dismissFail = false
            } catch (throwable: Exception) {

            }
            isShown = dismissFail
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dia, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textView = this.view!!.findViewById<TextView>(R.id.tvMessage)
        // Falls back to R.string.dia_loading when no message resource has been stored by show().
        val textResId = messageResId ?: R.string.dia_loading
        textView.text = getString(textResId)
    }

    fun show(manager: FragmentManager, resId: Int, cancelable: Boolean = false) {
        messageResId = resId
        setCancelable(cancelable)

        synchronized(DIALOG_LOCK) {
            val builder = manager.beginTransaction()
            // Removes any earlier placement of this fragment from the manager before the
            // conditional add below.
            builder.remove(this)
            builder.commitAllowingStateLoss()

            if (!isShown) {
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val builder = manager.beginTransaction()
                        builder.add(this, "progressDialogFragment")
                        builder.commitAllowingStateLoss()
                        isShown = true
                    }
                } catch (throwable: Exception) {
                    isShown = false
                }
            }
        }
    }

    private val DIALOG_LOCK = Object()
}
