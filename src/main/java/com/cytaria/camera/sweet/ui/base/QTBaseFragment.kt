package com.cytaria.camera.sweet.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments: inflates the layout the subclass names, then runs initFView and
 * initFData once the view exists.
 */
abstract class QTBaseFragment : Fragment() {

    abstract fun setLayoutResId(): Int

    abstract fun initFView()

    open fun initFData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view exists here, so initFView can find its views. initFData runs after it.
        initFView()
        initFData()
    }
}
