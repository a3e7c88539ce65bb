/*
 * An in-process event bus that keeps the latest fired object (a ray) for each exact runtime class
 * and passes it to every registered follower. Each follower checks the class and posts matching
 * rays to its block on the main thread. follow() builds a follower, can replay the cached ray at
 * once on the caller's thread, and then registers it. The lifecycle variant cancels itself on
 * ON_DESTROY. Otherwise cancel() must be called to stop delivery.
 */
package cn.galsalor.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

class EyeOfGod {

    companion object {
        /**
         * A single shared bus sits behind default, but the public constructor still allows
         * separate instances.
         */
        private val instance = EyeOfGod()

        @JvmStatic
        val default get() = instance
    }

    /**
     * Copy-on-write, so fire() iterates over a snapshot while cancel() removes followers, even
     * from inside a block.
     */
    private val senders = CopyOnWriteArrayList<EyeOfGodSender>()

    // Latest ray fired for each class, keyed by class name
    private val rayCache = mutableMapOf<String, Any>()
    private val mainHandler = Handler(Looper.getMainLooper())

    // Delivers the value to the block on the main thread
    private fun <T> dispatch(o: T, function: (T) -> Unit) {
        // Even on the main thread the block runs in a later message, never inline.
        mainHandler.post { function(o) }
    }

    /**
     * Forgets cached rays only, so later follow() calls have nothing to replay, but current
     * followers stay registered.
     */
    fun clear() {
        rayCache.clear()
    }

    fun fire(ray: Any) {
        synchronized(this) {
            // Keyed by exact class, so a subclass instance replaces only its own entry.
            val name = ray.javaClass.name
            rayCache[name] = ray
            // emit's result is ignored, because every follower sees every ray and filters for
            // itself.
            senders.forEach { it.emit(ray) }
        }
    }

    fun <T> follow(
            owner: LifecycleOwner, clazz: Class<T>, backStore: Boolean = true,
            block: (T) -> Unit
    ): EyeOfGodFollow {
        val iml: EyeOfGodFollowIml<T> = EyeOfGodFollowIml(this, clazz, block)
        owner.lifecycle.addObserver(iml)
        // Replay the last cached ray of exactly this class right away
        if (backStore) {
            rayCache[clazz.name]?.let {
                if (clazz == it.javaClass) {
                    // Replay runs the block synchronously on the calling thread, unlike live rays,
                    // which are posted to the main thread.
                    block(it as T)
                }
            }
        }
        senders.add(iml)
        return iml
    }

    /**
     * With no lifecycle owner, the follower stays registered until cancel() is called.
     */
    fun <T> follow(
            clazz: Class<T>, backStore: Boolean = true,
            block: (T) -> Unit
    ): EyeOfGodFollow {
        val iml: EyeOfGodFollowIml<T> = EyeOfGodFollowIml(this, clazz, block)
        if (backStore) {
            rayCache[clazz.name]?.let {
                if (clazz == it.javaClass) {
                    block(it as T)
                }
            }
        }
        senders.add(iml)
        return iml
    }

    fun isMatchLast(ray: Any): Boolean {
        // Compares with equals, so an equal but different instance also matches, and the result is
        // false when nothing of that class is cached.
        return rayCache[ray.javaClass.name] == ray
    }

    fun <T> last(clazz: Class<T>): T? {
        return (rayCache[clazz.name])?.let {
            // Rejects a cached object whose class has the same name but is not this Class object.
            if (it.javaClass == clazz) {
                return it as T
            } else null
        }
    }

    interface EyeOfGodSender {
        fun emit(ray: Any): Boolean
    }

    interface EyeOfGodFollow {
        fun cancel()
        fun isCanceled(): Boolean
    }

    class EyeOfGodFollowIml<T>(
        private val god: EyeOfGod,
        private val type: Class<T>,
        private val block: (T) -> Unit
    ) : EyeOfGodFollow, EyeOfGodSender,
            LifecycleEventObserver {

        override fun cancel() {
            god.senders.remove(this)
        }

        override fun emit(ray: Any): Boolean {
            // Exact class equality, so rays of a subclass of type are not delivered here.
            if (ray.javaClass == type) {
                god.dispatch(ray as T, block)
            }
            return ray.javaClass == type
        }

        override fun isCanceled(): Boolean {
            // Cancellation is not stored but read from list membership, so calling cancel() twice
            // is harmless.
            return !god.senders.contains(this)
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Only destroy cancels, so a stopped or paused owner keeps receiving rays.
            if (event == Lifecycle.Event.ON_DESTROY) {
                cancel()
            }
        }
    }
}
