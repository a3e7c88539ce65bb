/*
 * Turns a Retrofit call into a suspended CallbackResult, so callers get one result type for
 * success, HTTP failures and any other errors.
 */
package cn.galsalor.http.repository

import cn.galsalor.entity.CallbackResult
import cn.galsalor.http.ApiResponse
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.await

// T carries no JVM wildcard, so Java callers can hand in their Continuation<? super CallbackResult<X>>.
suspend fun <T> awaitResult(call: Call<ApiResponse<T>>): CallbackResult<@JvmSuppressWildcards T> {
    try {
        // await suspends until the reply arrives and throws HttpException for a non-2xx status.
        val response = call.await()
        return CallbackResult(response.errorInfo.errno, response.errorInfo.error, response.data)
    } catch (e: HttpException) {
        // This catch must come before the general one; the HTTP status, such as 404, becomes the
        // result code.
        return CallbackResult(result = e.code(), msg = e.message())
    } catch (e: Exception) {
        // -1 marks any failure that has no HTTP status.
        return CallbackResult(result = -1, msg = "Exception -> ${e.message}")
    }

}

// Extension form of awaitResult; named apart on the JVM, where it would clash with the form above.
@JvmName("awaitResultOf")
suspend fun <T> Call<ApiResponse<T>>.awaitResult(): CallbackResult<T> = awaitResult(this)
