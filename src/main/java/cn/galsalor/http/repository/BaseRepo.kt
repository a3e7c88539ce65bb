package cn.galsalor.http.repository

import cn.galsalor.entity.CallbackResult
import cn.galsalor.http.ApiResponse
import extensions.call.await
import retrofit2.Call
import retrofit2.HttpException

suspend fun <T> awaitCallback(call: Call<ApiResponse<T>>): CallbackResult<T> {
    try {
        val response = call.await()
        return CallbackResult(response.errorInfo.errno, response.errorInfo.error, response.data)
    } catch (e: HttpException) {
        return CallbackResult(code = e.code(), errorInfo = e.message())
    } catch (e: Exception) {
        return CallbackResult(code = -1, errorInfo = "Exception -> ${e.message}")
    }

}
