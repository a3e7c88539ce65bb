/*
 * Hands a Disposable to a LifecycleOwner; an already DESTROYED lifecycle sends no further
 * ON_DESTROY, so the disposable is disposed at once, otherwise a LifecycleAwareDisposable observer
 * disposes it later.
 */
package com.galsalor.screenrecoder.service.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import io.reactivex.disposables.Disposable

fun Disposable.attachLifecycle(lifecycleOwner: LifecycleOwner) {
    lifecycleOwner.ownRx(this)
}

fun LifecycleOwner.ownRx(disposable: Disposable) {
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        disposable.dispose()
    } else {
        lifecycle.addObserver(LifecycleAwareDisposable(disposable))
    }
}
