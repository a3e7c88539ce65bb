/*
 * Ties an RxJava Disposable to an androidx Lifecycle: the observer disposes the wrapped
 * subscription when its owner reaches ON_DESTROY.
 */
package com.galsalor.screenrecoder.service.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.disposables.Disposable

internal class LifecycleAwareDisposable(private val disposable: Disposable) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dispose() {
        disposable.dispose()
    }
}
