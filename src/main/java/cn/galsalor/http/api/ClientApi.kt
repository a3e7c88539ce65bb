package cn.galsalor.http.api

import cn.galsalor.http.ApiResponse

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

//客户端接口管理类
interface ClientApi {

    /**
     * 上传设备自检信息
     */
    @FormUrlEncoded
    @POST("api/client.api.php?action=uploadAutoCheck")
    fun uploadAutoCheck(
        @Field("UID") uid: Long,
        @FieldMap params: HashMap<String, String>
    ): Call<ApiResponse<String>>

    /**
     * 上传客户端日志
     */
    @Multipart
    @POST("api/client.api.php?action=uploadClientLog")
    fun uploadClientLog(
        @Part("UID") uid: Long,
        @Part("logType") logType: Int,
        @Part account: MultipartBody.Part,
        @Part remark: MultipartBody.Part,
        @Part logFile: MultipartBody.Part
    ): Call<ApiResponse<String>>

    /**
     * 上传网络信息
     */
    @FormUrlEncoded
    @POST("api/client.api.php?action=uploadNetworkInfo")
    fun uploadNetworkInfo(
        @Field("UID") uid: Long,
        @Field("account") account: String,
        @Field("networkType") networkType: Long,
        @Field("networkInfo") networkInfo: String
    ): Call<ApiResponse<String>>
}
