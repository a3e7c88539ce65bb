/*
 * Declares the Retrofit endpoints for the homework cloud space: the root folder, folder and
 * template lists, folder creation and renaming, batch copy, move and delete, template sharing and
 * saving, file lookup and upload, and unread homework notices. Each method only builds a Call, and
 * nothing is sent until the caller executes or enqueues it. The reply is expected as an
 * ApiResponse wrapping the named entity type, or Object where the content is left untyped. Most
 * requests are form-encoded POSTs with the action fixed in the query string and every argument,
 * the user id UID included, in the form body.
 */
package cn.galsalor.http.api;

import cn.galsalor.entity.CreateFolderResult;
import cn.galsalor.entity.HomeWorkArrayInfo;
import cn.galsalor.entity.HomeWorkFile;
import cn.galsalor.entity.HomeWorkFolderListResponse;
import cn.galsalor.entity.NoticeHomeworkList;
import cn.galsalor.entity.NoticeThNum;
import cn.galsalor.entity.RootFolderId;
import cn.galsalor.entity.SaveCloudFile;
import cn.galsalor.entity.ShareCloudFile;
import cn.galsalor.entity.ShareFile;
import cn.galsalor.entity.SourceFileId;
import cn.galsalor.entity.UploadFileResult;
import cn.galsalor.http.ApiResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface HomeworkApi {
    /**
     * 获得云空间根文件夹ID
     * homework/api/template.api.php
     */
    @FormUrlEncoded
    @POST("homework/api/template.api.php?action=GetTopFolderId")
    Call<ApiResponse<RootFolderId>> getTopFolderId(
            @Field("UID") long uid
    );

    /**
     * 获得作业列表
     * homework/api/homework.api.php
     */
    @FormUrlEncoded
    @POST("homework/api/homework.api.php?action=GetCenterHomeworkList")
    Call<ApiResponse<HomeWorkArrayInfo>> getCenterHomeworkList(
            @Field("UID") long uid,
            @Field("page") int page,
            @Field("perpage") int perpage);

    /**
     * 获取老师和学生未读作业数量
     * homework/api/homework.api.php
     */
    @FormUrlEncoded
    @POST("homework/api/homework.api.php?action=GetNoticeThNum")
    Call<ApiResponse<NoticeThNum>> getTeacherNoticeThNum(
            @Field("UID") long uid, @Field("course_id") long courseId);


    /**
     * 保存云文件到文件夹
     * POST   api/homework.cloud.api.php?action=saveCloudFile
     * param: folderId, fileId
     */
    @FormUrlEncoded
    @POST("api/homework.cloud.api.php?action=saveCloudFile")
    Call<ApiResponse<SaveCloudFile>> saveCloudFile(
            @Field("UID") long uid,
            @Field("folderId") long folderId,
            @Field("fileId") long fileId);

    /**
     *  app中保存文件/模板
     *  homework/api/template.api.php 参数 {"action":"SaveSharedTemplate"}
     *  share_id 分享ID, folderId 保存到的文件夹
     */
    @FormUrlEncoded
    @POST("homework/api/template.api.php?action=SaveSharedTemplate")
    Call<ApiResponse<Object>> saveSharedTemplate(
        @Field("UID") long uid,
        @Field("share_id") long share_id,
         @Field("share_uid") long share_uid,
         @Field("folder_type") int folder_type,
         @Field("folderId") long folderId);

    /**
    *  修改文件夹名称
    *  homework/api/template.api.php 参数 {"action":"RenameFolder"}
    * folder_id  文件夹id，folder_name 文件夹name
    */
    @FormUrlEncoded
    @POST("homework/api/template.api.php?action=RenameFolder")
    Call<ApiResponse<Object>> renameFolder(
            @Field("UID") long UID,
            @Field("folder_id") long folder_id,
            @Field("folder_name") String folder_name);

    /**
    *   删除作业/模板/文件夹
    *   homework/api/template.api.php 参数：{"action":"BatchDel"}
    */
    @FormUrlEncoded
    @POST("homework/api/template.api.php?action=BatchDel")
    Call<ApiResponse<Object>> batchDel(
            @Field("UID") long uid,
            @Field("folder_id") long folder_id,
            @Field("str_folder_ids") String str_folder_ids,
            @Field("str_user_template_ids") String str_user_template_ids);

    /**
     *   复制作业/模板/文件夹
     *   参数：{"action":"BatchCopy"}
     */
    @FormUrlEncoded
    @POST("homework/api/template.api.php?action=BatchCopy")
    Call<ApiResponse<Object>> batchCopy(
            @Field("UID") long uid,
            @Field("folder_id") long folder_id,
            @Field("str_folder_ids") String str_folder_ids,
            @Field("str_user_template_ids") String str_user_template_ids,
            @Field("dest_folder_id") long dest_folder_id);

    /**
     *   获得来源文件id
     *   参数：{"action":"GetFileids"}
     */
    @FormUrlEncoded
    @POST("homework/api/cloud.api.php?action=GetFileids")
    Call<ApiResponse<List<SourceFileId>>> getFileIds(
            @Field("UID") long uid,
             @Field("user_file_ids") String user_file_ids);

       /**
     *  重命名模板
     *  参数：{"action":"UpdateHomeworkTemplateTitle"}
     */
    @FormUrlEncoded
    @POST("homework/api/template.api.php?action=UpdateHomeworkTemplateTitle")
    Call<ApiResponse<Object>> updateHomeworkTemplateTitle(
            @Field("UID") long uid,
            @Field("homework_title") String homework_title,
            @Field("user_template_id") long user_template_id);

    /**
     *  获得老师/学生班级 作业消息列表
     *  homework/api/homework.api.php 参数 {"action":"GetNoticeHomeworkList"}
     *  st_course_ids 学生课id th_course_ids 老师课id
     */
    @FormUrlEncoded
    @POST("homework/api/homework.api.php?action=GetNoticeHomeworkList")
    Call<ApiResponse<NoticeHomeworkList>> getNoticeHomeworkList(
        @Field("UID") long UID,
         @Field("st_course_ids") String st_course_ids,
         @Field("th_course_ids") String th_course_ids);


    /**
     * 上传文件
     */
    @Multipart
    @POST("api/homework.cloud.api.php?action=uploadFile")
    Call<ApiResponse<UploadFileResult>> uploadFile(
            @Part("UID") long uid,
            @Part MultipartBody.Part file);

    /**
     *  获得文件夹和模板列表
     *  homework/api/template.api.php 参数 {"action":"GetFolderList"}
     */
    @FormUrlEncoded
    @POST("homework/api/template.api.php?action=GetFolderList")
    Call<ApiResponse<HomeWorkFolderListResponse>> getFolderList(
        @Field("UID") long UID,
        @Field("folder_id") long folder_id);

    /**
     * 获取指定学生的未读作业数量
     * 未指定请求地址
     */
    @FormUrlEncoded
    @POST("")
    Call<ApiResponse<NoticeThNum >> getStudentNoticeThNum(@Field("UID") long UID,@Field("course_id") long course_id,@Field("student_uid") long student_uid);

    /**
     * 创建文件夹
     * homework/api/template.api.php 参数为 {"action":"CreateFolder"}
     *
     */
    @FormUrlEncoded
    @POST("homework/api/template.api.php?action=CreateFolder")
    Call<ApiResponse<CreateFolderResult>> createFolder(@Field("UID") long UID,@Field("folder_id") long folder_id,
                                       @Field("folder_name") String folder_name);


         /**
          *  批量移动
          *  homework/api/template.api.php参数为{"action":"BatchMove"}
          * str_folder_ids 文件夹id 。str_user_template_ids 作业id
          */
    @FormUrlEncoded
    @POST("homework/api/template.api.php?action=BatchMove")
    Call<ApiResponse<Object>> batchMove(@Field("UID") long UID,@Field("folder_id")long folder_id,@Field("str_folder_ids")String str_folder_ids,
                                       @Field("str_user_template_ids")String str_user_template_ids,@Field("dest_folder_id")long dest_folder_id);

    /**
     * 获得资源列表
     * homework/api/cloud.api.php 参数为 {"action":"GetFiles"}
     *  file_ids 文件ID
     */
    @FormUrlEncoded
    @POST("homework/api/cloud.api.php?action=GetFiles")
    Call<ApiResponse<List<HomeWorkFile>>> getFiles(@Field("UID") long UID,@Field("file_ids") String file_ids);

    /**
     * 分享模板
     * homework/api/template.api.php
     * POST    {"action":"ShareTemplate"}
     * params:    user_template_id
     */
    @FormUrlEncoded
    @POST("homework/api/template.api.php?action=ShareTemplate")
    Call<ApiResponse<ShareFile>> shareTemplate(
        @Field("UID") long UID,
        @Field("user_template_id") long user_template_id);


    /**
     * 获得分享云文件链接
     * POST   api/homework.cloud.api.php?action=shareCloudFile
     * param: fileId
     *
     */
    @FormUrlEncoded
    @POST("api/homework.cloud.api.php?action=shareCloudFile")
    Call<ApiResponse<ShareCloudFile>> shareCloudFile(
        @Field("UID") long UID,
        @Field("fileId") long fileId);
}
