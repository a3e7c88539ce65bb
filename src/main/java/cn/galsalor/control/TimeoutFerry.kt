/*
 * Waits on an event bus for one event of an exact class and reports either the first match or a
 * timeout through the callback, unregistering itself afterward. Registration happens during
 * construction, and the timer runs in the caller's scope. The stopped and delivered flags decide
 * which of the two outcomes is reported.
 */
package cn.galsalor.control

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *  在事件总线上等待目标类型的事件:
 *
 *   1.超时前收到事件时, 回调 onResult(event), 并从总线注销;
 *   2.超时仍未收到事件时, 回调 onComplete(), 并从总线注销.
 */
class TimeoutFerry private constructor( e: EventBus2?, scope: CoroutineScope, private val timeoutMillis: Long, private val targetClass: Class<*>, private val callback: ResultCallback ) : EventBus2.Subscriber {

    private var stopped = false
    private var delivered = false

    init {
        e?.register(this)?:EventBus2.getInstance().register(this)

        scope.launch {
            delay(timeoutMillis)
            // If an event was delivered before the delay ends, the timeout does nothing.
            if (!delivered) {
                stopped = true
                callback.onComplete()

                // 超时后外界不再需要本实例, 注销以避免堆积不必要的实例.
                (e ?: EventBus2.getInstance()).unregister(this@TimeoutFerry)
            }
        }
    }



    companion object {

        /**
         * 使用默认的事件总线创建实例;
         * @param scope scope, 在其中运行timeout计时
         * @param timeoutMillis 超时时间
         * @param targetClass 目标事件类型, 用于过滤
         * @param callback 收到事件或超时时回调
         */
        fun create2(scope: CoroutineScope, timeoutMillis: Long, targetClass: Class<*>, callback: ResultCallback): TimeoutFerry {
            return TimeoutFerry(null, scope, timeoutMillis, targetClass, callback)
        }
    }

    override fun onEvent(event: Any) {
        // After a timeout, late events are not reported, but they still unregister the instance.
        if (!stopped){

            // 标记已经收到;
            delivered = true
            callback.onResult(event)
        }

        // 注销自身
        EventBus2.getInstance().unregister(this)
    }

    override fun accepts(event: Any): Boolean {
        // The class must match exactly, so subclasses of targetClass are rejected.
        return event.javaClass == targetClass
    }
}
