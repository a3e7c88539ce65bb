package cn.galsalor.http.repository

import cn.galsalor.entity.CallbackResult
import cn.galsalor.http.ApiResponse
import cn.galsalor.logger.Logger
import cn.galsalor.logger.LoggerFactory
import retrofit2.Call

/**
 * The logger is created per concrete subclass, because javaClass is the runtime class.
 */
abstract class BaseRepository {
    val logger: Logger = LoggerFactory.getLogger(javaClass.simpleName)

    fun logInfo(msg: String) {
        logger.info(msg)
    }

    /**
     * Every request ends in a single CallbackResult, whatever the outcome. T carries no JVM
     * wildcard, so Java callers can hand in their Function1<? super CallbackResult<X>, Unit>.
     */
    fun <T> Call<ApiResponse<T>>.enqueueRequest(callback: (CallbackResult<@JvmSuppressWildcards T>) -> Unit) {
        enqueue(ApiCallback(callback))
    }

    // Two-argument form of the same; named apart on the JVM, where it would clash with the extension.
    @JvmName("enqueueRequestOf")
    fun <T> enqueueRequest(call: Call<ApiResponse<T>>, callback: (CallbackResult<T>) -> Unit) = call.enqueueRequest(callback)
}
