/*
 * Declares the class, course and open-class endpoints as a Retrofit interface. Retrofit builds the
 * implementation at runtime, and each method returns an unexecuted Call wrapping ApiResponse<T>,
 * which the caller must run with execute or enqueue. Every path is relative and resolves against
 * the Retrofit instance's base URL; the action query parameter inside the path picks the server
 * operation. User-centre calls under uc/classin_uc.php take a UID, while calls under
 * api/classin.api.php mostly take an SID plus client course or class ids. Form-encoded methods
 * send each @Field value as text, and structured input such as classJson arrives as a single JSON
 * string that the caller serializes beforehand. Multipart methods combine fixed @Part values with
 * a caller-built map of RequestBody parts. In delCourseClass, androidDelete defaults to 1 only for
 * Kotlin callers, because Java callers see no default argument and must pass the value themselves.
 */
package cn.galsalor.http.api

import cn.galsalor.entity.AddClassResult
import cn.galsalor.entity.AddCourseResult
import cn.galsalor.entity.ClassCloudName
import cn.galsalor.entity.ClassPlaybackInfo
import cn.galsalor.entity.ClassStudentAttendInfo
import cn.galsalor.entity.CourseStudentNum
import cn.galsalor.entity.CourseTeacher
import cn.galsalor.entity.CreateOpenClassResult
import cn.galsalor.entity.EditClassResult
import cn.galsalor.entity.EditOpenClassResult
import cn.galsalor.entity.LearnReportUrl
import cn.galsalor.entity.LessonPlaybackData
import cn.galsalor.entity.MeetingClassUrl
import cn.galsalor.entity.OpenClassUrl
import cn.galsalor.entity.OpenCourseInfo
import cn.galsalor.entity.OpenCourseUrl
import cn.galsalor.entity.RecordClassInfo
import cn.galsalor.entity.ReportClassInfo
import cn.galsalor.entity.ReportRecordClassInfo
import cn.galsalor.entity.WebcastUrl

import cn.galsalor.http.ApiResponse

import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

//班级接口管理类
interface ClassApi {

    /**
     * 获取首页课时数据
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=getUserIndexClasses")
    fun getUserIndexClasses(
        @Field("UID") uid: Long
    ): Call<ApiResponse<ReportRecordClassInfo>>

    /**
     * 获取指定外部课时的云盘信息
     *
     * @param clientClassId 外部课时的课时ID
     *
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getClassCloudFolderFullName")
    fun getClassCloudFolderFullName(
        @Field("SID") sid: Long,
        @Field("clientClassId") clientClassId: Long
    ): Call<ApiResponse<ClassCloudName>>


    /**
     * 获取公开课链接
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getPublicClassUrl")
    fun getPublicClassUrl(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("clientClassId") clientClassId: Long
    ): Call<ApiResponse<OpenClassUrl>>


    /**
     * 上报指定学生指定课时的回放播放数据
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=recordPlaybackData")
    fun recordPlaybackData(
        @Field("SID") sid: Long,
        @Field("clientClassId") clientClassId: Long,
        @Field("memberUid") memberUid: Long,
        @Field("topProcess") topProcess: Int,
        @Field("playTime") playTime: Int,
        @Field("playNewTime") playNewTime: String,
        @Field("videoSumTime") videoSumTime: Long
    ): Call<ApiResponse<Any>>

    /**
     * 获取学习报告地址
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getReportUrl")
    fun getReportUrl(
        @Field("SID") sid: Long,
        @Field("clientClassId") clientClassId: Long,
        @Field("UID") uid: Long,
        @Field("identify") identify: Int,
        @Field("language") language: String?
    ): Call<ApiResponse<LearnReportUrl>>

    /**
     * 获取课程播放记录
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getLessonRecordInfo")
    fun getLessonRecordInfo(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("clientClassId") clientClassId: Long,
        @Field("memberUid") memberUid: Long
    ): Call<ApiResponse<ClassPlaybackInfo>>

    /**
     * 修改班级人数限制
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=modifyClassSeatNum")
    fun modifyClassSeatNum(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("clientClassId") clientClassId: Long,
        @FieldMap fields: HashMap<String, String>
    ): Call<ApiResponse<String>>

    /**
     * 添加一个新的课时
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=addCourseClass")
    fun addCourseClass(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("classJson") classJson: String
    ): Call<ApiResponse<List<AddClassResult>>>

    /**
     * 删除课时
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=delCourseClass")
    fun delCourseClass(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("classJson") classJson: String,
        @Field("androidDelete") androidDelete: Int = 1
    ): Call<ApiResponse<String>>

    /**
     * 修改课程
     */
    @Multipart
    @POST("api/classin.api.php?action=editCourse")
    fun editCourse(
        @Part("SID") sid: Long,
        @Part("clientCourseId") clientCourseId: Long,
        @PartMap field: HashMap<String, RequestBody>
    ): Call<ApiResponse<String>>

    /**
     * 获取指定课程播放记录
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getPlaybackDataByUid")
    fun getPlaybackDataByUid(
        @Field("UID") uid: Long,
        @Field("clientClassJson") clientClassJson: String
    ): Call<ApiResponse<List<LessonPlaybackData>>>

    /**
     * 获取指定课程播放记录
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getPlaybackData")
    fun getPlaybackData(
        @Field("SID") sid: Long,
        @Field("clientCourseJson") clientCourseJson: String,
        @Field("clientClassJson") clientClassJson: String,
        @Field("memberUid") memberUid: Long
    ): Call<ApiResponse<List<LessonPlaybackData>>>

    /**
     * 快捷创建公开课
     */
    @Multipart
    @POST("api/classin.api.php?action=quickCreateOpenClass")
    fun quickCreateOpenClass(
        @Part("SID") sid: Long,
        @PartMap fields: HashMap<String, RequestBody>
    ): Call<ApiResponse<CreateOpenClassResult>>


    /**
     * 获取指定课程的教师列表
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getCourseTeacherList")
    fun getCourseTeacherList(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long
    ): Call<ApiResponse<List<CourseTeacher>>>

    /**
     * 获取视频直播课的推拉流地址
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getWebcastUrl")
    fun getWebcastUrl(
        @Field("SID") sid: Long, @Field("clientCourseId") clientCourseId: Long,
        @Field("clientClassId") clientClassId: Long
    ): Call<ApiResponse<WebcastUrl>>


    /**
     *edit class
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=editCourseClass")
    fun editCourseClass(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("classJson") classJson: String
    ): Call<ApiResponse<List<EditClassResult>>>

    /**
     * 修改公开课,以表单数据方式提交
     */
    @Multipart
    @POST("api/classin.api.php?action=quickEditOpenClass")
    fun quickEditOpenClass(
        @Part("SID") sid: Long,
        @PartMap fields: HashMap<String, RequestBody>
    ): Call<ApiResponse<List<EditOpenClassResult>>>

    /**
     * Posts SID and clientClassId as form fields to the getLessonKey action. Unlike most methods
     * here, the result is not mapped to an entity class: the payload comes back as the raw String
     * inside ApiResponse, so any further parsing is left to the caller. Like every method in this
     * interface, the returned Call sends nothing until it is executed or enqueued.
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getLessonKey")
    fun getLessonKey(
        @Field("SID") sid: Long,
        @Field("clientClassId") clientClassId: Long
    ): Call<ApiResponse<String>>


    /**
     * 获取用户的报告课时信息
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=getUserReportClasses")
    fun getUserReportClasses(
        @Field("UID") uid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("clientClassId") clientClassId: Long
    ): Call<ApiResponse<ReportClassInfo>>


    /**
     * 添加新的课程
     */
    @Multipart
    @POST("api/classin.api.php?action=addCourse")
    fun addCourse(
        @Part("SID") sid: Long,
        @PartMap fields: HashMap<String, RequestBody>
    ): Call<ApiResponse<AddCourseResult>>


    /**
     * 获取课程中学生人数
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getCourseStudentNum")
    fun getCourseStudentNum(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long
    ): Call<ApiResponse<CourseStudentNum>>

    /**
     * 删除指定课程的教师
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=deleteCourseTeacher")
    fun deleteCourseTeacher(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("teacherUid") teacherUid: Long
    ): Call<ApiResponse<Any>>

    /**
     * 获取公开课信息
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getOpenCourseInfos")
    fun getOpenCourseInfos(
        @Field("UID") uid: Long,
        @Field("clientCourseId") clientCourseId: Long
    ): Call<ApiResponse<OpenCourseInfo>>

    /**
     * 获取视频会议课时URL地址
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getMeetingClassUrl")
    fun getMeetingClassUrl(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("clientClassId") clientClassId: Long
    ): Call<ApiResponse<MeetingClassUrl>>


    /**
     * 获取公开课的内嵌地址
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getOpenCourseUrl")
    fun getOpenCourseUrl(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long
    ): Call<ApiResponse<OpenCourseUrl>>

    /**
     * 将指定课程的指定的学生设置为客座老师
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=studentBecomeTeacher")
    fun studentBecomeTeacher(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("studentUid") studentUid: Long
    ): Call<ApiResponse<String>>

    /**
     * 将指定的课程取消（结束）
     *
     * @param clientCourseId 外部课程的课程ID
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=endCourse")
    fun endCourse(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long

    ): Call<ApiResponse<String>>


    /**
     * 获取指定班级的上课记录
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getCourseClassStudentAttendInfo")
    fun getCourseClassStudentAttendInfo(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("clientClassId") clientClassId: Long
    ): Call<ApiResponse<List<ClassStudentAttendInfo>>>

    /**
     * 把指定课程的指定的客座老师转为学生
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=teacherBecomeStudent")
    fun teacherBecomeStudent(
        @Field("SID") sid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("teacherUid") teacherUid: Long
    ): Call<ApiResponse<String>>

    /**
     * 获取用户的录播课时信息
     */
    @FormUrlEncoded
    @POST("uc/classin_uc.php?action=getUserRecordClasses")
    fun getUserRecordClasses(
        @Field("UID") uid: Long,
        @Field("clientCourseId") clientCourseId: Long,
        @Field("clientClassId") clientClassId: Long
    ): Call<ApiResponse<RecordClassInfo>>

}
