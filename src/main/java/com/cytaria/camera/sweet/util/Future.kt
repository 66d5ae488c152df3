/*
 * Callbacks can be registered before or after the block finishes. deliver runs the ones already
 * stored, and a later registration runs at once against the stored outcome.
 */
package com.cytaria.camera.sweet.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs a block on a background thread and hands its outcome to the main thread: onSuccess with
 * the result or onFailure with the error, then onCompleted either way.
 */
class Future<T> private constructor() {

    companion object {
        private val executor = Executors.newCachedThreadPool()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun <T> runAsync(block: () -> T): Future<T> {
            val future = Future<T>()
            executor.execute {
                // Catching Throwable sends every error the block throws, not only exceptions, to
                // onFailure instead of ending the worker thread.
                val outcome = try {
                    Result.success(block())
                } catch (e: Throwable) {
                    Result.failure<T>(e)
                }
                // Posting keeps delivery and the callbacks it runs on the main thread.
                mainHandler.post { future.deliver(outcome) }
            }
            return future
        }
    }

    private var outcome: Result<T>? = null
    private var successAction: ((T) -> Unit)? = null
    private var failureAction: ((Throwable) -> Unit)? = null
    private var completedAction: (() -> Unit)? = null

    fun onSuccess(action: (T) -> Unit): Future<T> {
        // Each on-method keeps only its latest action, so a second onSuccess replaces the first.
        successAction = action
        outcome?.onSuccess(action)
        return this
    }

    fun onFailure(action: (Throwable) -> Unit): Future<T> {
        failureAction = action
        outcome?.onFailure(action)
        return this
    }

    fun onCompleted(action: () -> Unit): Future<T> {
        completedAction = action
        // Once an outcome exists, onCompleted runs at once, so registering after delivery still
        // completes.
        if (outcome != null) action()
        return this
    }

    private fun deliver(result: Result<T>) {
        outcome = result
        result.onSuccess { successAction?.invoke(it) }.onFailure { failureAction?.invoke(it) }
        completedAction?.invoke()
    }
}
