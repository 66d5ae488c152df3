/*
 * Turns a view's clicks into OnEvent callbacks, passing the first click and dropping any others
 * until the window ends.
 */
package com.cytaria.camera.sweet.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit
import rx.schedulers.Schedulers

object RxUtils {
    var onevent: OnEvent? = null;
    fun doubleClick(view: View, onEvent: OnEvent) {
        // The window here is fixed at two seconds; doubleClick2 takes it in milliseconds, 500 by
        // default.
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS, Schedulers.computation())
                .subscribe { onEvent.onEventClick() }
    }

    fun doubleClick2(view: View, rate: Long = 500L, onEvent: OnEvent) {
        RxView.clicks(view)
                .throttleFirst(rate, TimeUnit.MILLISECONDS, Schedulers.computation())
                .subscribe { onEvent.onEventClick() }
    }


    interface OnEvent {
        fun onEventClick()
    }
}
