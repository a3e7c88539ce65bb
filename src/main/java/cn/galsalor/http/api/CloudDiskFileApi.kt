package cn.galsalor.http.api

import cn.galsalor.entity.CourseMessageCardResult
import cn.galsalor.entity.CreateFolderResult
import cn.galsalor.entity.ExamFolderAndFileList
import cn.galsalor.entity.RootFolderId
import cn.galsalor.entity.ShareFile

import cn.galsalor.http.ApiResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

//试题云盘接口管理类
interface CloudDiskFileApi {

    /**
     * 获取试题根目录ID
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=getTopFolderId")
    fun getTopFolderId(
        @Field("UID") uid: Long
    ): Call<ApiResponse<RootFolderId>>

    /**
     * 保存分享的试题资源
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=saveExamResource")
    fun saveExamResource(
        @Field("UID") uid: Long,
        @Field("shareId") shareId: Long,
        @Field("folderType") folderType: Int,
        @Field("folderId") folderId: Long
    ): Call<ApiResponse<Any>>

    /**
     * 分享文件
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=getShareFile")
    fun getShareFile(
        @Field("UID") uid: Long,
        @Field("shareType") shareType: Int,
        @Field("fileId") fileId: Long
    ): Call<ApiResponse<ShareFile>>

    /**
     * 批量复制
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=batchCopy")
    fun batchCopy(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("destFolderId") destFolderId: Long,
        @Field("folderStr") folderStr: String,
        @Field("fileStr") fileStr: String
    ): Call<ApiResponse<Any>>

    /**
     * 重命名文件
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=renameFile")
    fun renameFile(
        @Field("UID") uid: Long,
        @Field("fileId") fileId: Long,
        @Field("folderType") folderType: Int,
        @Field("fileName") fileName: String
    ): Call<ApiResponse<Any>>

    /**
     * 创建文件夹
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=createFolder")
    fun createFolder(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("folderName") folderName: String
    ): Call<ApiResponse<CreateFolderResult>>

    /**
     * 批量删除
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=batchDelete")
    fun batchDelete(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("folderStr") folderStr: String,
        @Field("fileStr") fileStr: String
    ): Call<ApiResponse<Any>>

    /**
     * 获取某文件夹下的子文件夹及试题列表
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=getSubFolderAndExamList")
    fun getSubFolderAndExamList(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long
    ): Call<ApiResponse<ExamFolderAndFileList>>

    /**
     * 批量移动
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=batchMove")
    fun batchMove(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("destFolderId") destFolderId: Long,
        @Field("folderStr") folderStr: String,
        @Field("fileStr") fileStr: String
    ): Call<ApiResponse<Any>>

    /**
     * 重命名文件夹
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=renameFolder")
    fun renameFolder(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("folderName") folderName: String
    ): Call<ApiResponse<Any>>

    /**
     * 获取课程消息卡列表
     */
    @FormUrlEncoded
    @POST("api/exam.cloud.api.php?action=getCourseMessageCards")
    fun getCourseMessageCards(
        @Field("UID") uid: Long,
        @Field("shareId") shareId: String,
        @Field("folder") folder: String
    ): Call<ApiResponse<CourseMessageCardResult>>
}
