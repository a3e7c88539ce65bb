/*
 * Process-wide singleton event bus: publish posts one task to the main looper, and that task
 * offers the event to each registered subscriber whose accepts returns true.
 */
package cn.galsalor.control

class EventBus2 private constructor() {

    companion object {
        private val instance : EventBus2 = EventBus2()

        @JvmStatic
        fun getInstance(): EventBus2 {
            return instance
        }
    }



    interface Subscriber {
        fun onEvent(event: Any)
        fun accepts(event: Any): Boolean
    }

    private val subscribers = java.util.concurrent.CopyOnWriteArrayList<Subscriber>()
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())

    fun register(subscriber: Subscriber) {
        subscribers.add(subscriber)
    }

    fun unregister(subscriber: Subscriber) {
        subscribers.remove(subscriber)
    }

    /**
     * Delivery is always asynchronous, even from the main thread, and uses the subscriber list as
     * it stands when the task runs.
     */
    fun publish(event: Any) {
        handler.post {
            for (subscriber in subscribers) {
                if (subscriber.accepts(event)) subscriber.onEvent(event)
            }
        }
    }
}
