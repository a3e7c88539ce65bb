/*
 * Wraps the live-classroom endpoints of ApiService and the upload and token endpoints of CosApi,
 * and exposes most operations twice: once as a suspend function and once as a callback function
 * with the same arguments. Each method logs its inputs, builds any request body, creates the call
 * and then hands it on. Suspend versions pass the call to awaitResult, and callback versions pass
 * it to enqueueRequest; both helpers come from BaseRepository and both deliver a CallbackResult.
 * Member lists are sent as one Gson JSON string, images as a multipart part, and optional uids as
 * a map. getClientAwards is the only method that builds its CallbackResult itself instead of using
 * awaitResult.
 */
package cn.galsalor.http.repository

import cn.galsalor.entity.AddMemberAccountResult
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.ClientAward
import cn.galsalor.entity.CreateTempClassroomResult
import cn.galsalor.entity.MemberAccount
import cn.galsalor.entity.QuestionInfo
import cn.galsalor.entity.SkinInfo
import cn.galsalor.entity.SkinLiteInfo
import cn.galsalor.entity.StudentCommentResult
import cn.galsalor.entity.TeacherCommentInfo
import cn.galsalor.entity.TempClassroomSettings
import cn.galsalor.http.api.ApiService
import cn.galsalor.http.api.CosApi
import com.google.gson.Gson
import retrofit2.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

/**
 * liveRoomApi serves classroom, skin, comment, question and member calls; cosApi serves only the
 * monitor-picture upload and the temporary token.
 */
class LiveRoomRepository(
        private val liveRoomApi: ApiService,
        private val cosApi: CosApi
) : BaseRepository() {

    /**
     * The member list is serialized to JSON and sent as a single string next to the scalar fields.
     * The caller suspends in awaitResult until the call finishes.
     */
    suspend fun createTempClassroom(
            sid: Long,
            type: Int,
            mode: Int,
            courseId: Long,
            teacherUid: Long,
            name: String,
            count: Int,
            members: MutableList<MemberAccount>
    ): CallbackResult<CreateTempClassroomResult> {
        logger.info("创建临时教室 sid:$sid type:$type courseId:$courseId teacherUid:$teacherUid")
        // A new Gson is built on every call. Elements are written in list order, and an empty list
        // is sent as "[]".
        val memberJson = Gson().toJson(members)
        val call = liveRoomApi.createTemporaryClassroom(
                sid, type, mode, courseId, teacherUid,
                name, count, memberJson
        )
        return awaitResult(call)
    }

    suspend fun getSkinInfo(
            sid: Long,
            skinId: Int
    ): CallbackResult<SkinInfo> {
        logger.info("获取教室皮肤 sid:$sid skinId:$skinId")
        return awaitResult(liveRoomApi.getClassSkinInfo(sid, skinId))
    }

    /**
     * The student-side method name maps to the API's updateTeacherComment. Arguments keep the same
     * order: sid, cid, uid, level, comment.
     */
    suspend fun updateStudentComment(
            sid: Long,
            cid: Long,
            uid: Long,
            level: Int,
            comment: String
    ): CallbackResult<String> {
        logger.info("更新学生对老师的评论 $sid $cid $uid $level $comment")
        return awaitResult(liveRoomApi.updateTeacherComment(sid, cid, uid, level, comment))
    }

    suspend fun getQuestionInfo(
            sid: Long,
            cid: Long,
            uid: Long,
            questionId: Long
    ): CallbackResult<QuestionInfo> {
        logger.info(
            "获取求助反馈信息 : $sid $cid $uid $questionId"
        )
        return awaitResult(
                liveRoomApi.getQuestionInfo(sid, cid, uid, questionId)
        )
    }

    /**
     * This has the same shape as addTempClassroomMembers and differs only in the endpoint it calls
     * (addMeetingClassStudent). The server answers with one AddMemberAccountResult list for the
     * whole batch.
     */
    suspend fun addFreeMeetingMembers(
            sid: Long,
            cid: Long,
            uid: Long,
            members: MutableList<MemberAccount>
    ): CallbackResult<MutableList<AddMemberAccountResult>> {
        logger.info("添加免费会议教室成员 ")
        val json = Gson().toJson(members)
        return awaitResult(
                liveRoomApi.addMeetingClassStudent(
                        sid, cid, uid, json
                )
        )
    }

    /**
     * This calls the API's getTeacherComment and yields a TeacherCommentInfo, so the method name
     * and the endpoint name are swapped.
     */
    suspend fun getStudentComment(
            sid: Long,
            cid: Long,
            uid: Long
    ): CallbackResult<TeacherCommentInfo> {
        logger.info("获取学生对老师的评论 $sid $cid $uid")
        return awaitResult(
                liveRoomApi.getTeacherComment(sid, cid, uid)
        )
    }

    /**
     * The whole byte array, from offset 0 to bs.size, becomes an image/jpeg body. index, total and
     * the isLast flag go along with it on every upload.
     */
    suspend fun uploadMonitorPic(
            sid: Long,
            cid: Long,
            uid: Long,
            bs: ByteArray,
            index: Int,
            total: Int,
            isLast: Boolean
    ): CallbackResult<String> {
        logger.info("上传监课图片  $sid $cid")
        val requestBody = bs.toRequestBody(
                "image/jpeg".toMediaTypeOrNull(),
                0, bs.size
        )
        // The server reads the image from the form field "picData", and every upload uses the file
        // name "monitor.jpg" whatever the caller passed in.
        val multipart = MultipartBody.Part.createFormData(
                "picData", "monitor.jpg",
                requestBody
        )
        // isLast is sent as the text "True" or "False", not as a boolean.
        return awaitResult(
                cosApi.uploadMonitorPic(
                        sid, cid, uid, multipart, index, total,
                        if (isLast) "True" else "False"
                )
        )
    }

    suspend fun answerQuestion(
            sid: Long,
            cid: Long,
            text: String,
            uid: Long,
            studentUid: Long?,
            teacherUid: Long?
    ): CallbackResult<QuestionInfo> {
        logger.info(
            "回答反馈 : $sid $cid $uid  $text"
        )
        // The map holds only the uids that are non-null. With studentUid = 7 and teacherUid = null
        // it is {studentUid=7}, and with both null it is sent empty.
        val inner = HashMap<String, Long>()
        studentUid?.let {
            inner["studentUid"] = it
        }
        teacherUid?.let {
            inner["teacherUid"] = it
        }
        return awaitResult(
                liveRoomApi.answerQuestion(
                        sid,
                        cid,
                        text,
                        uid,
                        inner
                )
        )
    }

    /**
     * The teacher-side name maps to the API's updateStudentComment, which takes no uid or level,
     * only sid, cid and text.
     */
    suspend fun updateTeacherComment(
            sid: Long,
            cid: Long,
            text: String
    ): CallbackResult<String> {
        logger.info(
            "更新老师对学生的评论 $sid $cid $text"
        )
        return awaitResult(
                liveRoomApi.updateStudentComment(sid, cid, text)
        )
    }

    /**
     * The endpoint is getDefaultClassSkinId and the result is the smaller SkinLiteInfo, not the
     * full SkinInfo that getSkinInfo returns.
     */
    suspend fun getDefaultSkin(
            sid: Long,
            cid: Long
    ): CallbackResult<SkinLiteInfo> {
        logger.info("获取教室默认皮肤 sid:$sid cid:$cid")
        return awaitResult(
                liveRoomApi.getDefaultClassSkinId(
                        sid, cid
                )
        )
    }

    /**
     * This goes through cosApi instead of liveRoomApi, and the token comes back as a plain string.
     */
    suspend fun getCosTempToken(uid: Long): CallbackResult<String> {
        logger.info("获取Cos临时token uid:$uid")
        return awaitResult(cosApi.getCosTempToken(uid))
    }

    suspend fun queryMethodDescription(name: String): CallbackResult<String> {
        logger.info("查询方法描述 : $name")
        return awaitResult(liveRoomApi.getFunctionDescription(name))
    }

    /**
     * This does not go through awaitResult: it awaits the Retrofit call directly and maps the
     * outcome itself. On success the code is 1 and the message is empty.
     */
    suspend fun getClientAwards(): CallbackResult<ClientAward> {
        return try {
            // Retrofit's await suspends until the response arrives. It throws HttpException for a
            // non-2xx status, and throws other exceptions for network or body failures.
            val result = liveRoomApi.getClientAwards().await()
            CallbackResult(1, "", result)
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    // An HTTP failure keeps its status as the code. A 404, for example, becomes
                    // CallbackResult(404, the HTTP reason phrase).
                    CallbackResult(e.code(), e.message())
                }
                else -> {
                    // Any other failure gets code -1. If the exception has no message, toString on
                    // the null gives the text "null".
                    CallbackResult(-1, e.message.toString())
                }
            }
        }
    }

    // Fetches the awards and hands the result to the callback on the main thread.
    private suspend fun sendClientAwards(callback: (CallbackResult<ClientAward>) -> Unit) {
        // The request runs on the caller's coroutine context, and only the callback is moved.
        val result = getClientAwards()
        // withContext suspends this function until the callback has returned on Main.
        withContext(Dispatchers.Main) {
            callback(result)
        }
    }

    /**
     * The call is built from sid alone, without a cid or uid.
     */
    suspend fun getTempClassroomSettings(
            sid: Long
    ): CallbackResult<TempClassroomSettings> {
        logger.info("获取临时教室设置")
        val call = liveRoomApi.getTemporaryClassroomSetting(sid)
        return awaitResult(call)
    }

    suspend fun addTempClassroomMembers(
            sid: Long,
            cid: Long,
            uid: Long,
            members: MutableList<MemberAccount>
    ): CallbackResult<MutableList<AddMemberAccountResult>> {
        logger.info("添加临时教室成员 ")
        val json = Gson().toJson(members)
        return awaitResult(
                liveRoomApi.addTemporaryClassStudent(
                        sid, cid, uid, json
                )
        )
    }

    /**
     * This calls the API's getStudentComment and returns a StudentCommentResult for the whole
     * classroom, keyed only by sid and cid.
     */
    suspend fun getTeacherComment(
            sid: Long,
            cid: Long
    ): CallbackResult<StudentCommentResult> {
        logger.info("获取老师对学生的评论 $sid $cid ")
        return awaitResult(
                liveRoomApi.getStudentComment(sid, cid)
        )
    }

    /**
     * This callback version builds the same request as the suspend createTempClassroom. It returns
     * as soon as enqueueRequest has the call, and function receives the CallbackResult later.
     */
    fun createTempClassroom(
            sid: Long,
            type: Int,
            mode: Int,
            courseId: Long,
            teacherUid: Long,
            name: String,
            count: Int,
            members: MutableList<MemberAccount>,
            function: (CallbackResult<CreateTempClassroomResult>) -> Unit
    ) {
        logger.info("创建临时教室 sid:$sid type:$type courseId:$courseId teacherUid:$teacherUid")
        // Serialization happens before the call is enqueued, so later changes to members do not
        // affect this request.
        val memberJson = Gson().toJson(members)
        val call = liveRoomApi.createTemporaryClassroom(
                sid, type, mode, courseId, teacherUid,
                name, count, memberJson
        )
        enqueueRequest(call, function)
    }

    fun getSkinInfo(
            sid: Long,
            skinId: Int,
            function: (CallbackResult<SkinInfo>) -> Unit
    ) {
        logger.info("获取教室皮肤 sid:$sid skinId:$skinId")
        enqueueRequest(liveRoomApi.getClassSkinInfo(sid, skinId), function)
    }

    /**
     * This reaches the same swapped endpoint as the suspend version, updateTeacherComment.
     */
    fun updateStudentComment(
            sid: Long,
            cid: Long,
            uid: Long,
            level: Int,
            comment: String,
            function: (CallbackResult<String>) -> Unit
    ) {
        logger.info("更新学生对老师的评论 $sid $cid $uid $level $comment")
        enqueueRequest(
                liveRoomApi.updateTeacherComment(sid, cid, uid, level, comment), function
        )
    }

    fun getQuestionInfo(
            sid: Long,
            cid: Long,
            uid: Long,
            questionId: Long,
            function: (CallbackResult<QuestionInfo>) -> Unit
    ) {
        logger.info(
            "获取求助反馈信息 : $sid $cid $uid $questionId"
        )
        enqueueRequest(liveRoomApi.getQuestionInfo(sid, cid, uid, questionId), function)
    }

    /**
     * Apart from enqueueing, this matches the suspend addFreeMeetingMembers.
     */
    fun addFreeMeetingMembers(
            sid: Long,
            cid: Long,
            uid: Long,
            members: MutableList<MemberAccount>,
            function: (CallbackResult<MutableList<AddMemberAccountResult>>) -> Unit
    ) {
        logger.info("添加免费会议教室成员 ")
        val json = Gson().toJson(members)
        enqueueRequest(
                liveRoomApi.addMeetingClassStudent(
                        sid, cid, uid, json
                ), function
        )
    }

    fun getStudentComment(
            sid: Long,
            cid: Long,
            uid: Long,
            function: (CallbackResult<TeacherCommentInfo>) -> Unit
    ) {
        logger.info("获取学生对老师的评论 $sid $cid $uid")
        enqueueRequest(liveRoomApi.getTeacherComment(sid, cid, uid), function)
    }

    /**
     * The body and the form part are built the same way as in the suspend upload.
     */
    fun uploadMonitorPic(
            sid: Long,
            cid: Long,
            uid: Long,
            bs: ByteArray,
            index: Int,
            total: Int,
            isLast: Boolean,
            function: (CallbackResult<String>) -> Unit
    ) {
        // Unlike the other methods, this one logs at debug level and passes the message as a
        // lambda.
        logger.debug { "上传监课图片  $sid $cid" }
        val requestBody = bs.toRequestBody(
                "image/jpeg".toMediaTypeOrNull(),
                0, bs.size
        )
        val multipart = MultipartBody.Part.createFormData(
                "picData", "monitor.jpg",
                requestBody
        )
        // isLast is turned into "True" or "False" here as well.
        enqueueRequest(
                cosApi.uploadMonitorPic(
                        sid, cid, uid, multipart, index, total,
                        if (isLast) "True" else "False"
                ), function
        )
    }

    fun answerQuestion(
            sid: Long,
            cid: Long,
            text: String,
            uid: Long,
            studentUid: Long?,
            teacherUid: Long?,
            function: (CallbackResult<QuestionInfo>) -> Unit
    ) {
        // This log line leaves out text, whereas the suspend answerQuestion includes it.
        logger.info(
            "回答反馈 : $sid $cid $uid"
        )
        // Only non-null uids go into the map, just as in the suspend version.
        val inner = HashMap<String, Long>()
        studentUid?.let {
            inner["studentUid"] = it
        }
        teacherUid?.let {
            inner["teacherUid"] = it
        }
        enqueueRequest(
                liveRoomApi.answerQuestion(
                        sid,
                        cid,
                        text,
                        uid,
                        inner
                ), function
        )
    }

    /**
     * This maps to the API's updateStudentComment.
     */
    fun updateTeacherComment(
            sid: Long,
            cid: Long,
            text: String,
            function: (CallbackResult<String>) -> Unit
    ) {
        logger.info(
            "更新老师对学生的评论 $sid $cid $text"
        )
        enqueueRequest(
                liveRoomApi.updateStudentComment(sid, cid, text), function
        )
    }

    fun getDefaultSkin(
            sid: Long,
            cid: Long,
            function: (CallbackResult<SkinLiteInfo>) -> Unit
    ) {
        logger.info("获取教室默认皮肤 sid:$sid cid:$cid")
        enqueueRequest(
                liveRoomApi.getDefaultClassSkinId(
                        sid, cid
                ), function
        )
    }

    /**
     * Like the suspend version, the token request goes through cosApi.
     */
    fun getCosTempToken(uid: Long, function: (CallbackResult<String>) -> Unit) {
        logger.info("获取Cos临时token uid:$uid")
        enqueueRequest(cosApi.getCosTempToken(uid), function)
    }

    fun queryMethodDescription(name: String, function: (CallbackResult<String>) -> Unit) {
        logger.info("查询方法描述 : $name")
        enqueueRequest(liveRoomApi.getFunctionDescription(name), function)
    }

    /**
     * Only sid is sent, as in the suspend getTempClassroomSettings.
     */
    fun getTempClassroomSettings(
            sid: Long,
            function: (CallbackResult<TempClassroomSettings>) -> Unit
    ) {
        logger.info("获取临时教室设置")
        enqueueRequest(liveRoomApi.getTemporaryClassroomSetting(sid), function)
    }

    /**
     * Members are serialized before enqueueing and sent to addTemporaryClassStudent.
     */
    fun addTempClassroomMembers(
            sid: Long,
            cid: Long,
            uid: Long,
            members: MutableList<MemberAccount>,
            function: (CallbackResult<MutableList<AddMemberAccountResult>>) -> Unit
    ) {
        logger.info("添加临时教室成员 ")
        val json = Gson().toJson(members)
        enqueueRequest(
                liveRoomApi.addTemporaryClassStudent(
                        sid, cid, uid, json
                ), function
        )
    }

    /**
     * This maps to the API's getStudentComment, and the callback receives a StudentCommentResult.
     */
    fun getTeacherComment(
            sid: Long,
            cid: Long,
            function: (CallbackResult<StudentCommentResult>) -> Unit
    ) {
        logger.info("获取老师对学生的评论 $sid $cid ")
        enqueueRequest(liveRoomApi.getStudentComment(sid, cid), function)
    }

}
