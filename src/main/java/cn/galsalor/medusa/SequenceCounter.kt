/*
 * Hands out increasing Int sequence numbers from an AtomicInteger starting at 0, so concurrent
 * callers get distinct values. The companion keeps one shared counter, while create() returns
 * independent ones.
 */
package cn.galsalor.medusa

import java.util.concurrent.atomic.AtomicInteger

/**
 * 序号生成器
 */
class SequenceCounter {
    private val counter = AtomicInteger()
    fun next(): Int {
        // Past Int.MAX_VALUE the value wraps to Int.MIN_VALUE.
        return counter.getAndIncrement()
    }

    /**
     * 序号重置
     */
    fun reset() {
        counter.set(0)
    }

    companion object {
        private val instance = SequenceCounter()

        fun create(): SequenceCounter {
            return SequenceCounter()
        }

        /**
         * 获得一个序号
         */
        fun next(): Int {
            return instance.next()
        }
    }
}
