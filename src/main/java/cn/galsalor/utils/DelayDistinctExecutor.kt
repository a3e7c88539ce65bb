/*
 * Debounces tasks per integer key: a task runs only after its delay passes with no newer
 * submission for the same key. A shared instance serves the companion submit, while newInstance
 * gives an isolated key space.
 */
package cn.galsalor.utils

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 定时去重提交任务
 * 间隔时间内，提交给相同定时器的任务将被去重，仅执行最后一个任务
 */
class DelayDistinctExecutor {

    companion object {
        private val sharedInstance = DelayDistinctExecutor()

        fun newInstance(): DelayDistinctExecutor {
            return DelayDistinctExecutor()
        }

        fun submit(key: Int, delayTimeMillis: Long, block: () -> Unit): Job {
            return sharedInstance.submit(key, delayTimeMillis, block)
        }
    }

    private val pendingJobs = ConcurrentHashMap<Int, Job>()
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Synchronized so cancelling the old job, launching the new one and storing it happen as one
     * step per call.
     */
    @Synchronized
    fun submit(shardKey: Int, delay: Long, commit: () -> Unit): Job {
        // Example: key 1 submitted at 0 ms with a 500 ms delay and again at 200 ms; the first job
        // is cancelled, so only the second commits, at 700 ms.
        pendingJobs[shardKey]?.cancel()
        val job = scope.launch {
            delay(delay)
            commit()
            pendingJobs.remove(shardKey)
        }
        pendingJobs[shardKey] = job
        return job
    }
}
