/*
 * A thin wrapper over a ConcurrentLinkedQueue. send appends at the tail without blocking or a size
 * bound, and clear drops everything queued at once.
 */
package cn.galsalor.control

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Messages kept in arrival order for whoever handles them later (ChatController's forwarded and
 * sent-back messages). The ack watcher adds from a coroutine while release clears it, so the
 * queue is thread-safe.
 */
class MessageQueue<T> {
    private val queue = ConcurrentLinkedQueue<T>()

    fun send(message: T) {
        queue.offer(message)
    }

    fun clear() {
        queue.clear()
    }
}
