/*
 * Turns Retrofit's callback for ApiResponse bodies into one function that takes a CallbackResult,
 * so callers get the same shape for server errors, HTTP errors and transport failures.
 */
package cn.galsalor.http.repository

import cn.galsalor.entity.CallbackResult
import cn.galsalor.http.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCallback<T>(private val callback: (CallbackResult<T>) -> Unit) : Callback<ApiResponse<T>> {

    override fun onResponse(
        call: Call<ApiResponse<T>>,
        response: Response<ApiResponse<T>>
    ) {
        if (response.isSuccessful) {
            response.body()?.apply {
                callback.invoke(CallbackResult(errorInfo.errno, errorInfo.error, data))
            }
        } else {
            // For a non-2xx response, the HTTP status code and reason phrase take the place of
            // errno and error.
            callback.invoke(CallbackResult(response.code(), response.message(), null))
        }
    }

    override fun onFailure(call: Call<ApiResponse<T>>, throwable: Throwable) {
        callback.invoke(CallbackResult(-1, "Failure -> ${throwable.message}", null))
    }
}
