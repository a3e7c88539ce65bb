package cn.galsalor.http.api

import cn.galsalor.entity.UserAvatar

import cn.galsalor.http.ApiResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

//账号接口管理类
interface AccountApi {

    /**
     * 更新用户基本信息
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=updateUserInfo")
    fun updateUserInfo(
        @Field("UID") uid: Long,
        @Field("realname") realname: String,
        @Field("sex") sex: Int,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("birthMonth") birthMonth: Int
    ): Call<ApiResponse<String>>

    /**
     * 校验API注册用户验证码
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=verifyRegisterCode")
    fun verifyRegisterCode(
        @Field("UID") uid: Long,
        @Field("telephone") mobile: String,
        @Field("code") verifyCode: String
    ): Call<ApiResponse<String>>

    /**
     * 更新用户头像
     */
    @Multipart
    @POST("uc/classin_uc.php?action=updateAvatar")
    fun updateAvatar(
        @Part("UID") uid: Long,
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<ApiResponse<UserAvatar>>

    /**
     * 删除账号
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=deleteAccount")
    fun deleteAccount(
        @Field("UID") uid: Long
    ): Call<ApiResponse<String>>

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=resetPassword")
    fun resetPassword(
        @Field("telephone") mobile: String,
        @Field("code") verifyCode: String,
        @Field("password") password: String,
        @Field("confirmPassword") passwordConfirmation: String
    ): Call<ApiResponse<String>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=register")
    fun register(
        @Field("telephone") mobile: String,
        @Field("code") verifyCode: String,
        @Field("password") password: String
    ): Call<ApiResponse<String>>

    /**
     * 校验验证码
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=verifyCode")
    fun verifyCode(
        @Field("telephone") mobile: String,
        @Field("code") verifyCode: String
    ): Call<ApiResponse<String>>

    /**
     * 检测手机号是否注册
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=checkPhoneRegistered")
    fun checkPhoneRegistered(
        @Field("telephone") mobile: String
    ): Call<ApiResponse<String>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=changePassword")
    fun changePassword(
        @Field("UID") uid: Long,
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String
    ): Call<ApiResponse<String>>

    /**
     * 检测手机合法性
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=checkPhoneValid")
    fun checkPhoneValid(
        @Field("telephone") mobile: String
    ): Call<ApiResponse<String>>

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=sendVerifyCode")
    fun sendVerifyCode(
        @Field("telephone") mobile: String
    ): Call<ApiResponse<String>>

    /**
     * 发送语音验证码
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=sendVoiceCode")
    fun sendVoiceCode(
        @Field("telephone") mobile: String
    ): Call<ApiResponse<String>>
}
