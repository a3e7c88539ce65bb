package cn.galsalor.http.api

import cn.galsalor.entity.UploadImageResult

import cn.galsalor.http.ApiResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

//意见反馈接口管理类
interface ClientDeviceApi {

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("api/client.api.php?action=addSuggest")
    fun addSuggest(
        @Field("UID") uid: Long,
        @Field("content") content: String,
        @Field("name") name: String,
        @Field("phone") phone: String,
        @Field("email") email: String,
        @Field("remark") remark: String
    ): Call<ApiResponse<String>>

    /**
     * 上传意见反馈图片
     */
    @Multipart
    @POST("api/client.api.php?action=uploadSuggestImage")
    fun uploadSuggestImage(
        @Part("UID") uid: Long,
        @Part imageData: MultipartBody.Part
    ): Call<ApiResponse<UploadImageResult>>
}
