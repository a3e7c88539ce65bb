package cn.galsalor.http.api

import cn.galsalor.entity.JoinedSchoolInfo
import cn.galsalor.entity.MySchoolListResponse
import cn.galsalor.entity.SchoolAuthInfo
import cn.galsalor.entity.SchoolCurrencyInfo
import cn.galsalor.entity.SchoolSettingsInfo
import cn.galsalor.entity.SubSchoolInfo

import cn.galsalor.http.ApiResponse

import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

//机构接口管理类
interface SchoolApi {

    /**
     * 提交机构认证信息
     */
    @Multipart
    @POST("api/school.api.php?action=addSchoolAuthentication")
    fun addSchoolAuthentication(
        @Part("UID") uid: Long,
        @PartMap fields: HashMap<String, RequestBody>
    ): Call<ApiResponse<String>>

    /**
     * 编辑机构认证信息
     */
    @Multipart
    @POST("api/school.api.php?action=editSchoolAuthentication")
    fun editSchoolAuthentication(
        @Part("UID") uid: Long,
        @PartMap fields: HashMap<String, RequestBody>
    ): Call<ApiResponse<String>>

    /**
     * 获取机构认证信息
     */
    @FormUrlEncoded
    @POST("api/school.api.php?action=getSchoolAuthentication")
    fun getSchoolAuthentication(
        @Field("UID") uid: Long
    ): Call<ApiResponse<SchoolAuthInfo>>

    /**
     * 获取用户所属机构列表
     */
    @FormUrlEncoded
    @POST("api/school.api.php?action=getJoinedSchoolList")
    fun getJoinedSchoolList(
        @Field("UID") uid: Long
    ): Call<ApiResponse<JoinedSchoolInfo>>

    /**
     * 获取我的机构列表
     */
    @FormUrlEncoded
    @POST("api/school.api.php?action=getMySchoolList")
    fun getMySchoolList(
        @Field("UID") uid: Long
    ): Call<ApiResponse<MySchoolListResponse>>

    /**
     * 获取子账号机构列表
     */
    @FormUrlEncoded
    @POST("api/school.api.php?action=getSubSchoolList")
    fun getSubSchoolList(
        @Field("UID") uid: Long
    ): Call<ApiResponse<SubSchoolInfo>>

    /**
     * 设置用户默认机构
     */
    @FormUrlEncoded
    @POST("api/school.api.php?action=setUserDefaultSchool")
    fun setUserDefaultSchool(
        @Field("UID") uid: Long,
        @Field("schoolId") schoolId: Long
    ): Call<ApiResponse<String>>

    /**
     * 获取机构secret
     */
    @FormUrlEncoded
    @POST("api/school.api.php?action=getSecret")
    fun getSecret(
        @Field("SID") sid: Long
    ): Call<ApiResponse<String>>

    /**
     * 获取机构余额
     */
    @FormUrlEncoded
    @POST("api/school.api.php?action=getSchoolCurrency")
    fun getSchoolCurrency(
        @Field("SID") sid: Long
    ): Call<ApiResponse<SchoolCurrencyInfo>>

    /**
     * 获取机构/学校配置信息
     */
    @FormUrlEncoded
    @POST("api/school.api.php?action=getSchoolSettings")
    fun getSchoolSettings(
        @Field("SID") sid: Long
    ): Call<ApiResponse<SchoolSettingsInfo>>
}
