package cn.galsalor.http.api

import cn.galsalor.entity.AuthorizedResource
import cn.galsalor.entity.CloudClassResource
import cn.galsalor.entity.CloudDiskUsedVolume
import cn.galsalor.entity.CloudFileListResult
import cn.galsalor.entity.CloudFolder
import cn.galsalor.entity.CloudSchoolResource
import cn.galsalor.entity.CreateFolderResult
import cn.galsalor.entity.FilesTransitionState
import cn.galsalor.entity.FolderBasicInfo
import cn.galsalor.entity.OpenShareFileResult
import cn.galsalor.entity.PubResSchoolUid
import cn.galsalor.entity.RootFolderId
import cn.galsalor.entity.ShareFile
import cn.galsalor.entity.SourceFile
import cn.galsalor.entity.TransFile
import cn.galsalor.entity.UploadFileResult
import cn.galsalor.entity.UploadImFileResult

import cn.galsalor.http.ApiResponse


import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

//云盘接口管理类
interface CloudApi {

    /**
     * 获取指定用户的云盘根目录ID
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getTopFolderId")
    fun getTopFolderId(
        @Field("UID") uid: Long
    ): Call<ApiResponse<RootFolderId>>

    /**
     * 获取指定学校的学校资源目录结构ID
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getSchoolFoldersList")
    fun getSchoolFoldersList(
        @Field("UID") uid: Long,
        @Field("isNew") isNew: Int = 1
    ): Call<ApiResponse<CloudSchoolResource>>

    /**
     * 获取指定课时关联的云盘资源
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getClassCloudResource")
    fun getClassCloudResource(
        @Field("UID") uid: Long,
        @Field("clientClassId") clientClassId: Long
    ): Call<ApiResponse<CloudClassResource>>

    /**
     * 获取指定文件的真实路径
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=downloadFile")
    fun downloadFile(
        @Field("UID") uid: Long,
        @Field("fileId") fileId: Long
    ): Call<ApiResponse<String>>

    /**
     * 获取某个子文件夹列表
     *
     * @param folderId 获取这个文件夹下的子文件夹列表
     * @param type 类型
     * @param sub 是否获取递归子文件夹
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getSubFolderList")
    fun getSubFolderList(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("type") type: Int,
        @Field("sub") sub: Int
    ): Call<ApiResponse<List<CloudFolder>>>

    /**
     * 保存分享中的文件到自己云盘中
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=saveSharedFile")
    fun saveSharedFile(
        @Field("UID") uid: Long,
        @Field("shareId") shareId: Long,
        @Field("folderType") folderType: Int,
        @Field("folderId") folderId: Long
    ): Call<ApiResponse<Any>>

    /**
     * 打开分享，获取分享参数
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=openSharedFile")
    fun openSharedFile(
        @Field("UID") uid: Long,
        @Field("shareId") shareId: Long,
        @Field("shareUid") shareUid: Long
    ): Call<ApiResponse<OpenShareFileResult>>

    /**
     * 复制文件/文件夹到指定文件夹
     *
     * @param folderId         当前所在的文件夹ID
     * @param destFolderId     目标文件夹ID
     * @param folderStr     要复制的source文件夹字符串
     * @param fileStr     要复制的source文件字符串
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=batchCopyto")
    fun batchCopyto(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("destFolderId") destFolderId: Long,
        @Field("folderStr") folderStr: String,
        @Field("fileStr") fileStr: String
    ): Call<ApiResponse<Any>>

    /**
     * 删除文件/文件夹
     *
     * @param folderId         当前所在的文件夹ID
     * @param folderStr     要删除的folder文件夹字符串
     * @param fileStr     要删除的folder文件字符串
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=batchDel")
    fun batchDel(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("folderStr") folderStr: String,
        @Field("fileStr") fileStr: String
    ): Call<ApiResponse<Any>>


    /**
     * 获取指定目录的文件结构
     *
     * @param folderId 获取这个文件夹下的文件夹列表
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getFolderList")
    fun getFolderList(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long
    ): Call<ApiResponse<CloudFileListResult>>

    /**
     * 获取指定文件夹的基本信息
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getFolderInfo")
    fun getFolderInfo(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long
    ): Call<ApiResponse<FolderBasicInfo>>

    /**
     * 重命名文件夹
     *
     * @param folderId 要重命名的文件夹ID
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=renameFolder")
    fun renameFolder(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("folderName") folderName: String
    ): Call<ApiResponse<Any>>


    /**
     * 移动文件\文件夹到指定文件夹
     *
     * @param folderId 当前文件夹ID
     * @param destFolderId 目标文件夹ID
     * @param folderStr 要移动的文件夹
     * @param fileStr 要移动的文件ID
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=batchMove")
    fun batchMove(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("destFolderId") destFolderId: Long,
        @Field("folderStr") folderStr: String,
        @Field("fileStr") fileStr: String
    ): Call<ApiResponse<Any>>

    /**
     * 创建新文件夹
     *
     * @param folderId 父文件夹ID
     * @param folderName 新建的文件夹名称
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=createFolder")
    fun createFolder(
        @Field("UID") uid: Long,
        @Field("folderId") folderId: Long,
        @Field("folderName") folderName: String
    ): Call<ApiResponse<CreateFolderResult>>

    /**
     * 重命名文件名称
     *
     * @param fileId 文件ID
     * @param fileName 新的名称
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=renameFile")
    fun renameFile(
        @Field("UID") uid: Long,
        @Field("fileId") fileId: Long,
        @Field("fileName") fileName: String
    ): Call<ApiResponse<Any>>

    /**
     * 获取指定用户的授权公共资源列表
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getAuthorizedResourceList")
    fun getAuthorizedResourceList(
        @Field("UID") uid: Long
    ): Call<ApiResponse<AuthorizedResource>>

    /**
     * 获取有权限的资源目录
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getPublicResourceSchoolUid")
    fun getPublicResourceSchoolUid(
        @Field("UID") uid: Long
    ): Call<ApiResponse<PubResSchoolUid>>


    /**
     * 上传附件
     */
    @Multipart
    @POST("api/cloud.api.php?action=uploadFile")
    fun uploadFile(
        @Part("UID") uid: Long,
        @Part("folderId") folderId: Long,
        @Part file: MultipartBody.Part?
    ): Call<ApiResponse<UploadFileResult>>

    /**
     * 上传附件到消息后台（聊天中的附件）
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=uploadFileMsg")
    fun uploadFileMsg(
        @Field("UID") uid: Long,
        @Field("clusterID") clusterID: Long,
        @Field("clusterType") clusterType: Short,
        @Field("msgID") msgID: Long,
        @Field("shareId") shareId: Long,
        @Field("option") option: String
    ): Call<ApiResponse<Any>>

    /**
     * 批量获取多个文件转码状态
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getFilesTransitionState")
    fun getFilesTransitionState(
        @Field("UID") uid: Long,
        @Field("filesIdStr") filesIdStr: String
    ): Call<ApiResponse<List<FilesTransitionState>>>

    /**
     * 在线修改指定文本文件的内容
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=editTextOnline")
    fun editTextOnline(
        @Field("UID") uid: Long,
        @Field("userFileId") userFileId: String,
        @Field("content") content: String
    ): Call<ApiResponse<String>>

    /**
     * 上传IM附件
     */
    @Multipart
    @POST("api/cloud.api.php?action=imUploadFile")
    fun imUploadFile(
        @Part("UID") uid: Long,
        @Part body: MultipartBody.Part?
    ): Call<ApiResponse<UploadImFileResult>>

    /**
     * 共享IM附件
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=imShareFile")
    fun imShareFile(
        @Field("UID") uid: Long,
        @Field("imFileId") imFileId: Long
    ): Call<ApiResponse<ShareFile>>

    /**
     * 校验edaId与checkSum是否合法
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=checkEdaLegal")
    fun checkEdaLegal(
        @Field("UID") uid: Long,
        @Field("edaId") edaId: Long,
        @Field("checkSum") checkSum: String
    ): Call<ApiResponse<String>>

    /**
     * 文件或文件夹的共享方法
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=shareFile")
    fun shareFile(
        @Field("UID") uid: Long,
        @Field("fileId") fileId: Long
    ): Call<ApiResponse<ShareFile>>

    /**
     * 获取指定文件的源文件路径
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getSourceFilePath")
    fun getSourceFilePath(
        @Field("UID") uid: Long,
        @Field("fileId") fileId: Long
    ): Call<ApiResponse<SourceFile>>

    /**
     * 获取用户已使用存储空间接口
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getUsedVolume")
    fun getUsedVolume(
        @Field("UID") uid: Long
    ): Call<ApiResponse<CloudDiskUsedVolume>>

    /**
     * 获取转码文件地址接口
     *
     * @param fileId 云盘提供的文件id值
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=getTransFiles")
    fun getTransFiles(
        @Field("UID") uid: Long,
        @Field("fileId") fileId: Long
    ): Call<ApiResponse<TransFile>>

    /**
     * 获取分享文件的下载地址
     */
    @FormUrlEncoded
    @POST("api/cloud.api.php?action=downloadSharedFileNew")
    fun downloadSharedFileNew(
        @Field("UID") uid: Long,
        @Field("shareId") shareId: Long,
        @Field("shareUid") shareUid: Long
    ): Call<ApiResponse<String>>


    /**
     * 获取指定课程的CloudId
     *
     * @param sid 机构SID
     * @param clientCourseId 外部课程的课程ID
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getCourseCloudFolder")
    fun getCourseCloudFolder(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long
    ): Call<ApiResponse<FolderBasicInfo>>

}
