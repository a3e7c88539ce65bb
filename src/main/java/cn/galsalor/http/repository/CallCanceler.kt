/*
 * Wraps one Retrofit Call so callers can abort it through Cancelable.
 */
package cn.galsalor.http.repository

import cn.galsalor.utils.Cancelable
import retrofit2.Call

class CallCanceler(private val call: Call<*>) : Cancelable
{
    override fun cancel() = call.cancel()

}
