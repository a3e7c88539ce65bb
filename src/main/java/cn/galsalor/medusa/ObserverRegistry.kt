/*
 * Holds the listeners for channel events; dispatchers pass an action to forEachObserver and test
 * each observer's type themselves.
 */
package cn.galsalor.medusa

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The observers of all Medusa channels. Netty threads walk the list while controllers add and
 * remove themselves, so it is copy-on-write. An observer is held once.
 */
class ObserverRegistry {
    private val observers = CopyOnWriteArrayList<AtomObserver>()

    fun addObserver(observer: AtomObserver) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: AtomObserver) {
        observers.remove(observer)
    }

    fun forEachObserver(action: (AtomObserver) -> Unit) {
        // Walks a snapshot, so adds and removes made during the walk take effect from the next
        // call.
        observers.forEach(action)
    }
}
