package cn.galsalor.http.api

import cn.galsalor.http.ApiResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

//对象存储接口管理类
interface CosApi {

    /**
     * 获取Cos临时token
     */
    @FormUrlEncoded
    @POST("api/cos.api.php?action=getCosTempToken")
    fun getCosTempToken(
        @Field("UID") uid: Long
    ): Call<ApiResponse<String>>

    /**
     * 上传监课图片，isLast 为 "True" 或 "False"
     */
    @Multipart
    @POST("api/cos.api.php?action=uploadMonitorPic")
    fun uploadMonitorPic(
        @Part("SID") sid: Long,
        @Part("CID") cid: Long,
        @Part("UID") uid: Long,
        @Part picData: MultipartBody.Part,
        @Part("index") index: Int,
        @Part("total") total: Int,
        @Part("isLast") isLast: String
    ): Call<ApiResponse<String>>
}
