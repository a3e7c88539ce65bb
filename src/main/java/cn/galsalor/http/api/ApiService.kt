/*
 * Declares the Retrofit endpoints this client calls. Each method returns an unexecuted Call, which
 * callers either enqueue or pass to awaitResult to unwrap the ApiResponse envelope. Every
 * form-encoded POST lists SID or UID as its first field, because SignatureInterceptor reads the
 * first form entry to decide which key it appends. The POST actions share one script path and
 * differ only in the action query value and their fields. The two GET methods have no body, so
 * they pass through the interceptor unchanged.
 */
package cn.galsalor.http.api

import cn.galsalor.entity.AddMemberAccountResult
import cn.galsalor.entity.ClientAward
import cn.galsalor.entity.CreateTempClassroomResult
import cn.galsalor.entity.QuestionInfo
import cn.galsalor.entity.SkinInfo
import cn.galsalor.entity.SkinLiteInfo
import cn.galsalor.entity.StudentCommentResult
import cn.galsalor.entity.TeacherCommentInfo
import cn.galsalor.entity.TempClassroomSettings
import cn.galsalor.http.ApiResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations, and parameter order sets the order of
 * fields in the encoded form body.
 */
interface ApiService {

    /**
     * 获取课程默认皮肤ID
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getDefaultClassSkinId")
    fun getDefaultClassSkinId(
            @Field("SID") sid: Long,
            @Field("CID") cid: Long
    ): Call<ApiResponse<SkinLiteInfo>>

    /**
     * 通过ID获取课程皮肤完整属性信息
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getClassSkinInfoByIdNew")
    fun getClassSkinInfo(
            @Field("SID") sid: Long,
            @Field("skinId") skinId: Int
    ): Call<ApiResponse<SkinInfo>>


    /**
     * 获取客户端奖励信息
     */
    @GET("sysshare/custom/clientAwards.json")
    fun getClientAwards(
            @Query("timespan") timespan: Long = System.currentTimeMillis() / 1000
    ): Call<ClientAward>

    /**
     * members is sent as a single string field, so the caller must encode the member list before
     * calling.
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=createTemporaryClassroom")
    fun createTemporaryClassroom(
            @Field("SID") sid: Long,
            @Field("temporaryClassroomType") temporaryClassroomType: Int,
            @Field("mode") mode: Int,
            @Field("clientCourseId") clientCourseId: Long,
            @Field("teacherUID") teacherUid: Long,
            @Field("className") className: String,
            @Field("onStageCount") onStageCount: Int,
            @Field("members") members: String
    ): Call<ApiResponse<CreateTempClassroomResult>>

    /**
     * This is the only method here that leads with UID rather than SID, so the interceptor signs
     * it with signKey instead of safeKey.
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getTemporaryClassroomSetting")
    fun getTemporaryClassroomSetting(
            @Field("UID") uid: Long
    ): Call<ApiResponse<TempClassroomSettings>>

    //<editor-fold desc="点评">
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getStudentComment")
    fun getStudentComment(
            @Field("SID") sid: Long,
            @Field("classId") classId: Long
    ): Call<ApiResponse<StudentCommentResult>>

    /**
     * starNum and comment go as separate fields for one studentUid, and the reply data is parsed
     * as a plain string.
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=updateTeacherComment")
    fun updateTeacherComment(
            @Field("SID") sid: Long,
            @Field("classId") classId: Long,
            @Field("studentUid") studentUid: Long,
            @Field("starNum") starNum: Int,
            @Field("comment") comment: String
    ): Call<ApiResponse<String>>

    /**
     * Unlike updateTeacherComment, per-student details come as the one studInfo string that the
     * caller encodes.
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=updateStudentComment")
    fun updateStudentComment(
            @Field("SID") sid: Long,
            @Field("classId") classId: Long,
            @Field("studInfo") studInfo: String
    ): Call<ApiResponse<String>>

    /**
     * It is keyed by the same classId and studentUid pair that updateTeacherComment sends.
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getTeacherComment")
    fun getTeacherComment(
            @Field("SID") sid: Long,
            @Field("classId") classId: Long,
            @Field("studentUid") studentUid: Long
    ): Call<ApiResponse<TeacherCommentInfo>>
    //</editor-fold>

    //<editor-fold desc="qa">
    @FormUrlEncoded
    @POST("api/classin.api.php?action=answerQuestion")
    fun answerQuestion(
            @Field("SID") sid: Long,
            @Field("questionId") questionId: Long,
            @Field("answerInfo") answerInfo: String,
            @Field("clientClassId") clientClassId: Long,
            @FieldMap answerMap: HashMap<String, Long>
    ): Call<ApiResponse<QuestionInfo>>

    /**
     * uid comes last here, so the interceptor still keys on SID; in answerQuestion, the answerMap
     * entries are appended after clientClassId.
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=getQuestionInfo")
    fun getQuestionInfo(
            @Field("SID") sid: Long,
            @Field("questionId") questionId: Long,
            @Field("clientClassId") clientClassId: Long,
            @Field("uid") uid: Long
    ): Call<ApiResponse<QuestionInfo>>
    //</editor-fold>

    /**
     * 获取客户端功能描述
     */
    @GET("client/getFunctionDescription")
    fun getFunctionDescription(@Query("functionName") functionName: String): Call<ApiResponse<String>>

    //<editor-fold desc="成员添加">

    @FormUrlEncoded
    @POST("api/classin.api.php?action=addTemporaryClassStudent")
    fun addTemporaryClassStudent(
            @Field("SID") sid: Long,
            @Field("clientCourseId") clientCourseId: Long,
            @Field("clientClassId") clientClassId: Long,
            @Field("members") members: String
    ): Call<ApiResponse<MutableList<AddMemberAccountResult>>>


    /**
     * It has the same fields and result type as addTemporaryClassStudent; only the server action
     * differs.
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=addMeetingClassStudent")
    fun addMeetingClassStudent(
            @Field("SID") sid: Long,
            @Field("clientCourseId") clientCourseId: Long,
            @Field("clientClassId") clientClassId: Long,
            @Field("members") members: String
    ): Call<ApiResponse<MutableList<AddMemberAccountResult>>>
    //</editor-fold>
}
