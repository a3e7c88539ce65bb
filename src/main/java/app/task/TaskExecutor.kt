/*
 * Lazily created singleton wrapping a cached thread pool, so each submitted job starts at once on
 * an idle or newly created thread and callers wait on the returned future.
 */
package app.task

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * One shared background pool for file jobs (saving pictures); submit hands back the job's future.
 */
class TaskExecutor private constructor() {
    private val pool: ExecutorService = Executors.newCachedThreadPool()

    fun <T> submit(task: Callable<T>): Future<T>? = pool.submit(task)

    companion object {
        val instance: TaskExecutor by lazy { TaskExecutor() }
    }
}
