/*
 * Turns the school, course, student and homework endpoints of four Retrofit API interfaces into
 * one repository, mostly as pairs: a callback method that builds a Call and hands it with the
 * callback to the inherited enqueueRequest, and a suspend method that builds the same Call and
 * returns awaitResult of it. Each method first writes a log line. Most then forward their
 * arguments unchanged; the rest reshape input first, turning lists or arrays into JSON strings
 * with Gson, nullable options into maps that leave out null entries, and files into multipart
 * parts. School settings results are changed in place so the numeric service version becomes a
 * SchoolEntity.Edition constant. The class itself keeps only the four injected API interfaces, so
 * calls do not depend on each other's order.
 */
package cn.galsalor.http.repository

import cn.galsalor.entity.AddClassResult
import cn.galsalor.entity.AddClassStudentResult
import cn.galsalor.entity.AddCourseResult
import cn.galsalor.entity.AddCourseStudentResult
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.ClassCloudName
import cn.galsalor.entity.ClassPlaybackInfo
import cn.galsalor.entity.ClassStudentAttendInfo
import cn.galsalor.entity.CourseStudentNum
import cn.galsalor.entity.CourseTeacher
import cn.galsalor.entity.CreateOpenClassResult
import cn.galsalor.entity.DelClassStudentResult
import cn.galsalor.entity.DelCourseAuditResult
import cn.galsalor.entity.DelCourseStudentResult
import cn.galsalor.entity.EditClassResult
import cn.galsalor.entity.EditOpenClassResult
import cn.galsalor.entity.HomeWorkArrayInfo
import cn.galsalor.entity.HomeWorkFile
import cn.galsalor.entity.JoinedSchoolInfo
import cn.galsalor.entity.LearnReportUrl
import cn.galsalor.entity.LessonPlaybackData
import cn.galsalor.entity.MeetingClassUrl
import cn.galsalor.entity.MySchoolListResponse
import cn.galsalor.entity.NoticeHomeworkList
import cn.galsalor.entity.NoticeThNum
import cn.galsalor.entity.OpenClassUrl
import cn.galsalor.entity.OpenCourseInfo
import cn.galsalor.entity.OpenCourseUrl
import cn.galsalor.entity.RecordClassInfo
import cn.galsalor.entity.ReportClassInfo
import cn.galsalor.entity.ReportRecordClassInfo
import cn.galsalor.entity.SaveCloudFile
import cn.galsalor.entity.SchoolAuthInfo
import cn.galsalor.entity.SchoolCurrencyInfo
import cn.galsalor.entity.SchoolSettingsInfo
import cn.galsalor.entity.ShareCloudFile
import cn.galsalor.entity.SourceFileId
import cn.galsalor.entity.StudentAccount
import cn.galsalor.entity.SubSchoolInfo
import cn.galsalor.entity.UploadFileResult
import cn.galsalor.entity.WebcastUrl
import cn.galsalor.http.api.ClassApi
import cn.galsalor.http.api.HomeworkApi
import cn.galsalor.http.api.SchoolApi
import cn.galsalor.http.api.ClassInStudentApi
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.utils.Cancelable
import cn.galsalor.utils.FileUtils
import cn.galsalor.utils.PictureUtils
import com.google.gson.Gson
import java.io.File
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Takes one API interface per back-end area: courseApi is a ClassApi, studentApi a
 * ClassInStudentApi and fileApi a HomeworkApi. Every method below picks exactly one of them to
 * build its Call, so a moved endpoint means changing only the field used at that call site.
 */
class SchoolRepository constructor(
    private val schoolApi: SchoolApi,
    private val courseApi: ClassApi,
    private val studentApi: ClassInStudentApi,
    private val fileApi: HomeworkApi
) : BaseRepository() {
    /**
     * 添加机构认证信息
     * @param uid 用户UID
     */
    fun addSchoolAuthentication(
        uid: Long, map: HashMap<String, RequestBody>,
        function: (CallbackResult<String>) -> Unit
    ) {
        logger.debug { "提交机构认证信息 uid:$uid" }
        // The caller-built map is passed straight through. Part names, bodies and content types
        // are whatever the caller put into the RequestBody values, and nothing here checks or adds
        // to them.
        enqueueRequest(schoolApi.addSchoolAuthentication(uid, map), function)
    }

    /**
     * 获取用户所属机构列表
     * @param uid 用户UID
     */
    fun getJoinedSchoolList(uid: Long, function: (CallbackResult<JoinedSchoolInfo>) -> Unit) {
        logger.debug { "获取用户所属机构列表" }
        // Builds the same getJoinedSchoolList Call as the suspend overload further down, so any
        // change to the API signature must be made in both places.
        enqueueRequest(schoolApi.getJoinedSchoolList(uid), function)
    }

    /**
     * 根据用户文件ID获取云盘文件ID
     * @param uid 用户UID
     * @param userFileIds 用户文件ID
     */
    fun getCloudFileIds(
        uid: Long, userFileIds: LongArray,
        function: (CallbackResult<List<SourceFileId>>) -> Unit
    ) {
        logger.info("根据用户文件ID获取云盘文件ID uid:$uid userFileIds:$userFileIds ")
        // Gson turns the LongArray into one JSON array string. For example, longArrayOf(11, 42)
        // becomes "[11,42]" and an empty array becomes "[]". The endpoint receives that text as a
        // single argument, not as repeated parameters.
        enqueueRequest(fileApi.getFileIds(uid, Gson().toJson(userFileIds)), function)
    }

    /**
     * 获取机构认证信息
     * @param uid 用户UID
     */
    fun getSchoolAuthentication(uid: Long, function: (CallbackResult<SchoolAuthInfo>) -> Unit) {
        logger.debug { "获取机构认证信息" }
        // Callback twin of the suspend overload below. Both build the same getSchoolAuthentication
        // Call, so a parameter change belongs in both.
        enqueueRequest(schoolApi.getSchoolAuthentication(uid), function)
    }

    /**
     * 获取机构认证信息
     * @param uid 用户UID
     */
    suspend fun getSchoolAuthentication(uid: Long): CallbackResult<SchoolAuthInfo> {
        logger.debug { "获取机构认证信息" }
        // awaitResult, inherited from BaseRepository, produces the returned CallbackResult from
        // the Call. Being a suspend function, this overload can only be called from a coroutine or
        // another suspend function.
        return awaitResult(schoolApi.getSchoolAuthentication(uid))
    }

    /**
     * 编辑机构认证信息
     * @param uid 用户UID
     */
    fun editSchoolAuthentication(
        uid: Long, map: HashMap<String, RequestBody>,
        function: (CallbackResult<String>) -> Unit
    ) {
        logger.debug { "编辑机构认证信息 uid:$uid" }
        // Uses the same map contract as addSchoolAuthentication: the caller supplies every part,
        // and only uid appears in the log.
        enqueueRequest(schoolApi.editSchoolAuthentication(uid, map), function)
    }

    /**
     * 获取机构secret
     */
    fun getSecret(schoolId: Long, function: (CallbackResult<String>) -> Unit) {
        logger.debug { "获取机构 secret" }
        // Keyed only by schoolId, unlike the authentication calls above, which take a user uid.
        enqueueRequest(schoolApi.getSecret(schoolId), function)
    }

    /**
     * 获取机构secret
     */
    suspend fun getSecret(schoolId: Long): CallbackResult<String> {
        logger.debug { "获取机构 secret" }
        // Suspend twin of the callback getSecret above. It builds the identical getSecret Call and
        // returns the awaited result instead of invoking a callback.
        return awaitResult(schoolApi.getSecret(schoolId))
    }

    /**
     * 获取子账号机构列表
     * @param uid 用户UID
     */
    fun getSubSchoolList(uid: Long, function: (CallbackResult<SubSchoolInfo>) -> Unit) {
        logger.info("获取子账号机构列表 uid:$uid")
        enqueueRequest(schoolApi.getSubSchoolList(uid), function)
    }

    /**
     * 设置用户默认公司
     * @param uid 用户UID
     * @param schoolId 机构ID
     */
    fun setUserDefaultSchool(uid: Long, schoolId: Long, function: (CallbackResult<String>) -> Unit) {
        logger.debug { "设置用户默认公司 uid:$uid sid:$schoolId" }
        // Both ids are forwarded in the order uid, schoolId. They are both Long, so swapping them
        // would still compile.
        enqueueRequest(schoolApi.setUserDefaultSchool(uid, schoolId), function)
    }

    /**
     * 获取机构余额
     * @param schoolId 机构ID
     */
    fun getSchoolCurrency(schoolId: Long, function: (CallbackResult<SchoolCurrencyInfo>) -> Unit) {
        logger.debug { "获取机构余额" }
        enqueueRequest(schoolApi.getSchoolCurrency(schoolId), function)
    }

    /**
     * 获取机构/学校配置信息
     * @param schoolId 机构ID
     */
    fun getSchoolSettings(schoolId: Long, function: (CallbackResult<SchoolSettingsInfo>) -> Unit) {
        logger.debug { "获取机构/学校配置信息" }
        // The lambda wraps the caller's callback, so the version mapping below runs on every
        // result before function sees it.
        enqueueRequest(schoolApi.getSchoolSettings(schoolId)) {
            // Rewrites the raw numeric serviceVersion in place. 2 becomes PREMIUM, 3 ENTERPRISE, 4
            // BASIC, 5 TRIAL and 6 STANDARD. Anything else becomes MINI, including a null version,
            // which the elvis operator reads as 0. When data itself is null, the safe-call
            // assignment is skipped, so an empty result passes through untouched.
            it.data?.serviceVersion = when (it.data?.serviceVersion ?: 0) {
                2 -> SchoolEntity.Edition.PREMIUM
                3 -> SchoolEntity.Edition.ENTERPRISE
                4 -> SchoolEntity.Edition.BASIC
                5 -> SchoolEntity.Edition.TRIAL
                6 -> SchoolEntity.Edition.STANDARD
                else -> SchoolEntity.Edition.MINI
            }
            // Called only after the mapping, so callers never see the raw server code. Moving this
            // line above the when would hand them the unmapped number.
            function(it)
        }
    }

    /**
     * 获取机构/学校配置信息
     * @param schoolId 机构ID
     */
    suspend fun getSchoolSettings(schoolId: Long): CallbackResult<SchoolSettingsInfo> {
        logger.debug { "获取机构/学校配置信息" }
        // Suspend twin of the callback version above. The code table below repeats the one there
        // and must be kept identical, or the two entry points would report different editions for
        // the same school.
        val result = awaitResult(schoolApi.getSchoolSettings(schoolId))
        // For example, a serviceVersion of 5 becomes TRIAL, while 1 or 7 fall to the else branch
        // and become MINI.
        result.data?.serviceVersion = when (result.data?.serviceVersion ?: 0) {
            2 -> SchoolEntity.Edition.PREMIUM
            3 -> SchoolEntity.Edition.ENTERPRISE
            4 -> SchoolEntity.Edition.BASIC
            5 -> SchoolEntity.Edition.TRIAL
            6 -> SchoolEntity.Edition.STANDARD
            else -> SchoolEntity.Edition.MINI
        }
        // Returns the same result object that was mutated above; the mapping does not build a new
        // CallbackResult.
        return result
    }

    /**
     * 获取课程下课节视频的观看最新进度
     * @param schoolId 机构ID
     * @param courseIds 课程ID
     * @param classIds 课节ID
     * @param uid 用户UID
     */
    fun getCourseLessonVideoProgress(
        schoolId: Long,
        courseIds: String,
        classIds: String,
        uid: Long,
        function: (CallbackResult<List<LessonPlaybackData>>) -> Unit
    ) {
        // courseIds and classIds arrive as already-joined strings. Their separator and format are
        // set by the caller and are not checked or changed here.
        logInfo("->获取课程下课节视频的观看最新进度 sid:$schoolId courseIds:$courseIds classIds:$classIds uid:$uid")
        enqueueRequest(courseApi.getPlaybackData(schoolId, courseIds, classIds, uid), function)
    }

    /**
     * 记录课节回放观看数据
     * @param schoolId 机构ID
     * @param classId 课节ID
     * @param memberId 学员ID
     */
    fun recordPlaybackProgress(
        schoolId: Long, classId: Long, memberId: Long, process: Int, time: Int, newTime: String, sum: Long,
        function: (CallbackResult<Any>) -> Unit
    ) {
        // All seven arguments go to recordPlaybackData in exactly this order. process and time are
        // both Int, so swapping them would compile and silently send each value in the other's
        // place.
        logInfo("->记录课节回放观看数据 sid:$schoolId classId:$classId memberId:$memberId process:$process time:$time newTime:$newTime sum:$sum")
        enqueueRequest(courseApi.recordPlaybackData(schoolId, classId, memberId, process, time, newTime, sum), function)
    }

    /**
     * 据uid批量获取课节列表视频的观看最新进度
     * @param uid 用户ID
     * @param classIds 课节ID
     */
    fun getLessonPlaybackProgressByUid(
        uid: Long, classIds: String, function: (CallbackResult<List<LessonPlaybackData>>) -> Unit
    ) {
        logInfo("->据uid批量获取课节列表视频的观看最新进度 uid:$uid classIds:$classIds")
        // classIds is one string covering several lessons, passed as given. It works like
        // getCourseLessonVideoProgress but is keyed by uid alone, without school or course.
        enqueueRequest(courseApi.getPlaybackDataByUid(uid, classIds), function)
    }

    /**
     * 获取课程课节学生出勤信息
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     */
    fun getCourseLessonStudentAttendance(
        schoolId: Long, courseId: Long, classId: Long,
        function: (CallbackResult<List<ClassStudentAttendInfo>>) -> Unit
    ) {
        logger.info("获取课程课节学生出勤信息 sid:$schoolId courseId:$courseId cid:$classId")
        enqueueRequest(courseApi.getCourseClassStudentAttendInfo(schoolId, courseId, classId), function)
    }

    /**
     * 获取直播视频回放地址
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     * @param memberUid 用户ID
     */
    fun getLivePlaybackUrl(
        schoolId: Long, courseId: Long, classId: Long, memberUid: Long,
        function: (CallbackResult<ClassPlaybackInfo>) -> Unit
    ) {
        logger.info("获取直播视频回放地址 sid:$schoolId courseId:$courseId cid:$classId memberUid:$memberUid")
        // The member uid is the fourth argument of getLessonRecordInfo, after schoolId, courseId
        // and classId. All four are Long, so their order matters.
        enqueueRequest(courseApi.getLessonRecordInfo(schoolId, courseId, classId, memberUid), function)
    }

    /**
     * 修改课节台上人数
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     * @param seatNum 课节台上人数
     */
    fun updateSeatCount(
        schoolId: Long, courseId: Long, classId: Long, seatNum: Int?, isHd: Int?, isDc: Int?,
        function: (CallbackResult<String>) -> Unit
    ) {
        logger.info("修改课节台上人数 sid:$schoolId courseId:$courseId cid:$classId")
        // Builds a String map holding only the non-null options, each rendered with toString. For
        // example, seatNum = 6, isHd = null, isDc = 1 gives {seatNum=6, isDc=1}, and all three
        // null gives an empty map.
        enqueueRequest(courseApi.modifyClassSeatNum(schoolId, courseId, classId, HashMap<String, String>().apply {
            // A null option means the key is left out entirely, not sent as an empty value.
            seatNum?.let { put("seatNum", it.toString()) }
            isHd?.let { put("isHd", it.toString()) }
            isDc?.let { put("isDc", it.toString()) }
        }), function)
    }

    /**
     * 添加课程学生
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param students 课程学生
     */
    fun addCourseStudents(
        schoolId: Long, courseId: Long, students: List<StudentAccount>,
        function: (CallbackResult<List<AddCourseStudentResult>>) -> Unit
    ) {
        logger.info("添加课程学生 sid:$schoolId courseId:$courseId students:$students")
        // The student list is sent as one JSON string that Gson builds from the StudentAccount
        // objects. Its property names therefore follow Gson's mapping of that class.
        enqueueRequest(studentApi.addCourseStudent(schoolId, courseId, Gson().toJson(students)), function)
    }

    /**
     * 添加课节学生
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     * @param students 课节学生
     */
    fun addClassStudents(
        schoolId: Long, courseId: Long, classId: Long, students: List<StudentAccount>,
        function: (CallbackResult<List<AddClassStudentResult>>) -> Unit
    ) {
        logger.info("添加课节学生 sid:$schoolId courseId:$courseId cid:$classId students:$students")
        // Uses the same Gson encoding as addCourseStudents, with classId added as the third
        // argument to target a single lesson.
        enqueueRequest(studentApi.addClassStudent(schoolId, courseId, classId, Gson().toJson(students)), function)
    }

    /**
     * 清除学生未读作业数
     * @param uid 用户ID
     * @param courseId 课程ID
     * @param studentUid 学生UID
     */
    fun clearStudentUnreadHomework(
        uid: Long, courseId: Long, studentUid: Long,
        function: (CallbackResult<NoticeThNum>) -> Unit
    ) {
        logger.info("清除学生未读作业数 uid:$uid courseId:$courseId studentUid:$studentUid")
        // Calls the getStudentNoticeThNum endpoint with uid, courseId and studentUid in that
        // order. Whatever NoticeThNum that call yields is handed to the callback unchanged.
        enqueueRequest(fileApi.getStudentNoticeThNum(uid, courseId, studentUid), function)
    }

    /**
     * 教师未完成批阅作业数
     * @param uid 用户ID
     * @param courseId 课程ID
     */
    fun getTeacherUnreviewedHomeworkCount(
        uid: Long, courseId: Long,
        function: (CallbackResult<NoticeThNum>) -> Unit
    ) {
        logger.info("教师未完成批阅作业数 uid:$uid courseId:$courseId")
        // Only uid and courseId are sent. The result uses the same NoticeThNum type as
        // clearStudentUnreadHomework.
        enqueueRequest(fileApi.getTeacherNoticeThNum(uid, courseId), function)
    }

    /**
     * 教师未完成批阅作业数
     * @param uid 用户ID
     * @param courseId 课程ID
     */
    suspend fun getTeacherUnreviewedHomeworkCount(uid: Long, courseId: Long): CallbackResult<NoticeThNum> {
        logger.info("教师未完成批阅作业数 uid:$uid courseId:$courseId")
        // Suspend twin of the callback method above, building the identical getTeacherNoticeThNum
        // Call.
        return awaitResult(fileApi.getTeacherNoticeThNum(uid, courseId))
    }

    /**
     * 添加课节
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param lesson 课节, JSON数据
     */
    fun addClass(
        schoolId: Long, courseId: Long, lesson: String,
        function: (CallbackResult<List<AddClassResult>>) -> Unit
    ) {
        logger.info("添加课节 sid:$schoolId courseId:$courseId")
        // lesson must already be a JSON string. It is forwarded unchanged, and no encoding happens
        // here, unlike the student list methods.
        enqueueRequest(courseApi.addCourseClass(schoolId, courseId, lesson), function)
    }

    /**
     * 结束课程
     * @param schoolId 机构ID
     * @param courseId 课程ID
     */
    fun endCourse(schoolId: Long, courseId: Long, function: (CallbackResult<String>) -> Unit) {
        logger.info("结束课程")
        // Only the two ids are sent. The log line carries no ids, so failures here cannot be
        // matched to a course from the log alone.
        enqueueRequest(courseApi.endCourse(schoolId, courseId), function)
    }

    /**
     * 编辑课程信息
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param courseName 课程名称
     * @param coverImgPath 封面图片路径
     * @param courseIntroduce 课程简介
     * @param teacherAccount 老师账号
     * @param cloudFolder 云盘文件夹ID
     * @param expiryTime 购买期限
     * @param allowInitiativeJoin 允许主动加入
     * @param allowAddFriend 是否允许添加好友
     * @param allowTempClassroom 是否允许创建随堂课
     * @param inviteState 邀请状态
     * @param allowTeacherAddClass 允许老师添加课节
     */
    fun editCourse(
        schoolId: Long, courseId: Long, courseName: String? = null, coverImgPath: String? = null,
        courseIntroduce: String? = null, teacherAccount: String? = null, cloudFolder: Long? = null,
        expiryTime: Int? = null, allowInitiativeJoin: Int? = null, allowAddFriend: Int? = null,
        allowTempClassroom: Int? = null, inviteState: Int? = null, allowTeacherAddClass: Int? = null,
        callback: (CallbackResult<String>) -> Unit
    ) {
        logger.info("编辑课程信息")
        // Builds a multipart map from the non-null arguments only. For example, editCourse(sid,
        // cid, courseName = "Math", callback = cb) sends just the courseName part and leaves every
        // other course field out of the request.
        enqueueRequest(courseApi.editCourse(schoolId, courseId, HashMap<String, RequestBody>().apply {
            // toRequestBody() is given no media type, so the text part carries no Content-Type of
            // its own.
            courseName?.let { put("courseName", it.toRequestBody()) }
            // The path is only wrapped in a File here. OkHttp reads the file when the body is
            // written, so a missing or unreadable path shows up at send time, not while the map is
            // built.
            coverImgPath?.let {
                // The key closes the part name's quote and appends a filename attribute. A header
                // written as name="<key>" thus becomes name="coverImg"; filename="cover.png" for a
                // file named cover.png. The MIME type falls back to image/jpeg when
                // PictureUtils.getMimeType returns null.
                File(it).let { f ->
                    put(
                        "coverImg\"; filename=\"${f.name}",
                        f.asRequestBody((PictureUtils.getMimeType(it) ?: "image/jpeg").toMediaTypeOrNull())
                    )
                }
            }
            courseIntroduce?.let { put("courseIntroduce", it.toRequestBody()) }
            teacherAccount?.let { put("teacherAccount", it.toRequestBody()) }
            // Numeric options are sent as their decimal text; for example, a cloudFolder of 1024
            // becomes the body "1024".
            cloudFolder?.let { put("cloudFolder", it.toString().toRequestBody()) }
            expiryTime?.let { put("expiryTime", it.toString().toRequestBody()) }
            allowInitiativeJoin?.let { put("allowInitiativeJoin", it.toString().toRequestBody()) }
            allowAddFriend?.let { put("allowAddFriend", it.toString().toRequestBody()) }
            allowTempClassroom?.let { put("allowTempClassroom", it.toString().toRequestBody()) }
            inviteState?.let { put("inviteState", it.toString().toRequestBody()) }
            allowTeacherAddClass?.let { put("allowTeacherAddClass", it.toString().toRequestBody()) }
        }), callback)
    }

    /**
     * 编辑课节
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param lessons 课节参数, JSON数据
     */
    fun editClass(
        schoolId: Long, courseId: Long, lessons: String,
        function: (CallbackResult<List<EditClassResult>>) -> Unit
    ) {
        logger.info("编辑课节：sid:$schoolId courseId:$courseId")
        // lessons is a JSON string built by the caller and sent unchanged; only the ids go into
        // the log.
        enqueueRequest(courseApi.editCourseClass(schoolId, courseId, lessons), function)
    }

    /**
     * 删除课节
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param deleteLessons 删除课节参数, JSON数据
     */
    fun deleteLesson(
        schoolId: Long, courseId: Long, deleteLessons: String,
        function: (CallbackResult<String>) -> Unit
    ) {
        logger.info("删除课节sid:$schoolId courseId:$courseId")
        // deleteLessons is likewise caller-built JSON. Its content is not logged or inspected
        // here.
        enqueueRequest(courseApi.delCourseClass(schoolId, courseId, deleteLessons), function)
    }

    /**
     * 删除课节学生
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     * @param deleteClassStudents 删除的学生唯一ID
     */
    fun deleteClassStudents(
        schoolId: Long, courseId: Long, classId: Long, deleteClassStudents: List<String>,
        function: (CallbackResult<List<DelClassStudentResult>>) -> Unit
    ) {
        logger.info("删除课节学生 sid:$schoolId courseId:$courseId cid:$classId students:$deleteClassStudents")
        // Gson encodes the ids to remove as one JSON array. For example, listOf("a1", "b2")
        // becomes ["a1","b2"], and an empty list becomes [].
        enqueueRequest(
            studentApi.delClassStudent(schoolId, courseId, classId, Gson().toJson(deleteClassStudents)),
            function
        )
    }

    /**
     * 删除课程学生
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param deleteStudents 删除的学生唯一ID
     */
    fun deleteCourseStudents(
        schoolId: Long, courseId: Long, deleteStudents: List<String>,
        function: (CallbackResult<List<DelCourseStudentResult>>) -> Unit
    ) {
        logger.info("删除课程学生 sid:$schoolId courseId:$courseId students:$deleteStudents")
        // Uses the same Gson list encoding as deleteClassStudents, without a classId, so the
        // removal applies at course level.
        enqueueRequest(
            studentApi.delCourseStudent(schoolId, courseId, Gson().toJson(deleteStudents)),
            function
        )
    }

    /**
     * 删除课程旁听
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param deleteAudit 删除的旁听学生唯一ID
     */
    fun deleteCourseAudit(
        schoolId: Long, courseId: Long, deleteAudit: List<String>,
        function: (CallbackResult<List<DelCourseAuditResult>>) -> Unit
    ) {
        logger.info("删除课程旁听 sid:$schoolId courseId:$courseId students:$deleteAudit")
        // Encodes the ids exactly like the student deletions above, but sends them to
        // delCourseAudit.
        enqueueRequest(
            studentApi.delCourseAudit(schoolId, courseId, Gson().toJson(deleteAudit)),
            function
        )
    }

    /**
     * 删除课程教师
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param uid 老师ID
     */
    fun deleteCourseTeacher(
        schoolId: Long, courseId: Long, uid: Long,
        function: (CallbackResult<Any>) -> Unit
    ) {
        logger.info("删除课程教师 sid:$schoolId courseId:$courseId, teacherUid:$uid")
        enqueueRequest(courseApi.deleteCourseTeacher(schoolId, courseId, uid), function)
    }

    /**
     * 删除课程教师
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param uid 老师ID
     */
    suspend fun deleteCourseTeacher(schoolId: Long, courseId: Long, uid: Long): CallbackResult<Any> {
        logger.info("删除课程教师 sid:$schoolId courseId:$courseId, teacherUid:$uid")
        // Suspend twin of the callback deleteCourseTeacher. Its result type is Any, so callers get
        // no typed payload from either form.
        return awaitResult(courseApi.deleteCourseTeacher(schoolId, courseId, uid))
    }

    /**
     * 获取课节回放LessonKey
     * @param schoolId 机构ID
     * @param classId 课节ID
     */
    fun getLessonPlaybackKey(
        schoolId: Long, classId: Long, function: (CallbackResult<String>) -> Unit
    ) {
        logger.info("获取课节回放LessonKey sid:$schoolId cid:$classId")
        // Only schoolId and classId are needed; the lesson key comes back as a plain String inside
        // the CallbackResult.
        enqueueRequest(courseApi.getLessonKey(schoolId, classId), function)
    }

    /**
     * 获取课节的云盘名称
     * @param schoolId 机构ID
     * @param classId 课节ID
     */
    fun getClassCloudName(
        schoolId: Long,
        classId: Long,
        function: (CallbackResult<ClassCloudName>) -> Unit
    ) {
        logger.info("获取课节的云盘名称 sid:$schoolId cid:$classId")
        // Like getLessonPlaybackKey, this is keyed by school and lesson only, with no course id.
        enqueueRequest(courseApi.getClassCloudFolderFullName(schoolId, classId), function)
    }

    /**
     * 获取课程最大学生数
     * @param schoolId 机构ID
     * @param courseId 课程ID
     */
    fun getCourseMaxStudents(
        schoolId: Long, courseId: Long, function: (CallbackResult<CourseStudentNum>) -> Unit
    ) {
        logger.info("获取课程最大学生数 sid:$schoolId courseId:$courseId")
        enqueueRequest(courseApi.getCourseStudentNum(schoolId, courseId), function)
    }

    /**
     * 获取学习报告地址
     * @param schoolId 机构ID
     * @param courseId 课节ID
     * @param uid 用户ID
     * @param identity 用户身份
     */
    fun getLearnReportUrl(
        schoolId: Long, courseId: Long, uid: Long, identity: Int, service: String,
        function: (CallbackResult<LearnReportUrl>) -> Unit
    ) {
        logger.info("获取学习报告地址 sid:$schoolId cid:$courseId uid:$uid identity:$identity")
        // identity is passed through as an Int, and service is forwarded as the last argument of
        // getReportUrl. Neither is checked or translated here.
        enqueueRequest(courseApi.getReportUrl(schoolId, courseId, uid, identity, service), function)
    }

    /**
     * 获取直播录课地址
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     */
    fun getWebcastUrl(
        schoolId: Long, courseId: Long, classId: Long,
        function: (CallbackResult<WebcastUrl>) -> Unit
    ) {
        logger.info("获取直播录课地址 sid:$schoolId courseId:$courseId cid:$classId")
        // Takes the same three ids as getLivePlaybackUrl but calls getWebcastUrl, and no member
        // uid is sent.
        enqueueRequest(courseApi.getWebcastUrl(schoolId, courseId, classId), function)
    }

    /**
     * 创建公开课
     * @param schoolId 机构id
     * @param params 参数
     */
    fun createOpenClass(
        schoolId: Long,
        params: HashMap<String, RequestBody>,
        function: (CallbackResult<CreateOpenClassResult>) -> Unit
    ) {
        logger.info("创建公开课 sid:$schoolId")
        // params is the caller's multipart map, passed straight through as in the school
        // authentication methods. The result is a single CreateOpenClassResult.
        enqueueRequest(courseApi.quickCreateOpenClass(schoolId, params), function)
    }

    /**
     * 编辑公开课
     * @param schoolId 机构id
     * @param params 参数
     */
    fun editOpenClass(
        schoolId: Long,
        params: HashMap<String, RequestBody>,
        function: (CallbackResult<List<EditOpenClassResult>>) -> Unit
    ) {
        logger.info("编辑公开课 sid:$schoolId")
        // Unlike createOpenClass, this returns a list of EditOpenClassResult for the same kind of
        // caller-built map.
        enqueueRequest(courseApi.quickEditOpenClass(schoolId, params), function)
    }

    /**
     * 课程学生变成老师
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param studentUid 学生UID
     */
    fun studentBecomeTeacher(
        schoolId: Long, courseId: Long, studentUid: Long,
        function: (CallbackResult<String>) -> Unit
    ) {
        logger.debug { "课程学生变成老师 sid:$schoolId courseId:$courseId studentUid:$studentUid" }
        enqueueRequest(courseApi.studentBecomeTeacher(schoolId, courseId, studentUid), function)
    }

    /**
     * 课程学生变成老师
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param studentUid 学生UID
     */
    suspend fun studentBecomeTeacher(schoolId: Long, courseId: Long, studentUid: Long): CallbackResult<String> {
        logger.debug { "课程学生变成老师 sid:$schoolId courseId:$courseId studentUid:$studentUid" }
        // Suspend twin of the callback studentBecomeTeacher, building the identical Call.
        return awaitResult(courseApi.studentBecomeTeacher(schoolId, courseId, studentUid))
    }

    /**
     * 课程老师变成学生
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param teacherUid 老师UID
     */
    fun teacherBecomeStudent(
        schoolId: Long, courseId: Long, teacherUid: Long,
        function: (CallbackResult<String>) -> Unit
    ) {
        logger.debug { "课程老师变成学生 sid:$schoolId courseId:$courseId teacherUid:$teacherUid" }
        enqueueRequest(courseApi.teacherBecomeStudent(schoolId, courseId, teacherUid), function)
    }

    /**
     * 课程老师变成学生
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param teacherUid 老师UID
     */
    suspend fun teacherBecomeStudent(schoolId: Long, courseId: Long, teacherUid: Long): CallbackResult<String> {
        logger.debug { "课程老师变成学生 sid:$schoolId courseId:$courseId teacherUid:$teacherUid" }
        // Suspend twin of the callback teacherBecomeStudent, building the identical Call.
        return awaitResult(courseApi.teacherBecomeStudent(schoolId, courseId, teacherUid))
    }

    /**
     * Uploads one file as a multipart part and returns a Cancelable bound to the very Call that
     * was enqueued, so calling cancel() aborts this upload. The suspend overload further down
     * gives no such handle.
     */
    fun uploadFile(
            uid: Long, mimeType: String, file: File, progress: IProgress, function: (result: CallbackResult<UploadFileResult>) -> Unit
    ): Cancelable
    {
        logger.debug { "作业上传文件 -> uid:$uid mimeType:$mimeType file:${file.name}" }
        // toMediaTypeOrNull yields null for an unparseable mimeType, and that null is handed on as
        // is. FileUtils.asProgressRequestBody combines the file, that media type and the IProgress
        // listener into the body.
        val requestBody = FileUtils.asProgressRequestBody(file, mimeType.toMediaTypeOrNull(), progress)
        // The form field name Filedata and the file's own name become the part's name and
        // filename.
        val part = MultipartBody.Part.createFormData("Filedata", file.name, requestBody)
        // The Call is held in a local so the same instance can be both enqueued and wrapped. A
        // second Call built for the canceler would point at a request that was never sent.
        val call = fileApi.uploadFile(uid, part)
        enqueueRequest(call, function)
        // The handle is returned only after enqueueing, so the request is already queued by the
        // time the caller can cancel it.
        return CallCanceler(call)
    }

    /**
     * 获取用户作业列表
     * @param uid 用户UID
     * @param page 页数
     * @param perpage 每页行数
     */
    fun getUserHomeworkList(
        uid: Long, page: Int, perpage: Int,
        function: (CallbackResult<HomeWorkArrayInfo>) -> Unit
    ) {
        logger.info("获取用户作业列表 uid:$uid page:$page perpage:$perpage")
        // page and perpage are forwarded as given, with no range check here.
        enqueueRequest(fileApi.getCenterHomeworkList(uid, page, perpage), function)
    }

    /**
     * 保存作业云盘文件到我的云盘
     * @param uid 用户ID
     * @param fid 存到文件夹ID
     * @param fileids 文件ID
     * @param function 调用返回的值
     */
    fun saveHomeworkCloudFile(
        uid: Long, fid: Long, fileids: Long,
        function: (CallbackResult<SaveCloudFile>) -> Unit
    ) {
        logger.info("保存作业云盘文件到我的云盘 uid:$uid folderId:$fid fileId:$fileids ")
        // All three ids are Long and are forwarded in the order uid, fid, fileids. Swapping them
        // would still compile.
        enqueueRequest(fileApi.saveCloudFile(uid, fid, fileids), function)
    }

    /**
     * 保存作业云盘文件到我的云盘
     * @param uid 用户ID
     * @param fid 存到文件夹ID
     * @param fileids 文件ID
     */
    suspend fun saveHomeworkCloudFile(uid: Long, fid: Long, fileids: Long): CallbackResult<SaveCloudFile> {
        logger.info("保存作业云盘文件到我的云盘 uid:$uid folderId:$fid fileId:$fileids ")
        // Suspend twin of the callback saveHomeworkCloudFile, building the identical saveCloudFile
        // Call.
        return awaitResult(fileApi.saveCloudFile(uid, fid, fileids))
    }

    /**
     * 分享作业云盘文件
     * @param uid 用户UID
     * @param fileids 文件ID
     * @param function 调用返回的值
     */
    fun shareHomeworkCloudFile(
        uid: Long, fileids: Long, function: (CallbackResult<ShareCloudFile>) -> Unit
    ) {
        logger.info("分享作业云盘文件 uid:$uid fileId:$fileids ")
        // Sends only uid and a single file id. To share several files, the caller must call this
        // once per id.
        enqueueRequest(fileApi.shareCloudFile(uid, fileids), function)
    }

    /**
     * 分享作业云盘文件
     * @param uid 用户UID
     * @param fileids 文件ID
     */
    suspend fun shareHomeworkCloudFile(uid: Long, fileids: Long): CallbackResult<ShareCloudFile> {
        logger.info("分享作业云盘文件 uid:$uid fileId:$fileids ")
        // Suspend twin of the callback shareHomeworkCloudFile, building the identical
        // shareCloudFile Call.
        return awaitResult(fileApi.shareCloudFile(uid, fileids))
    }

    /**
     * 首页作业消息列表
     * @param uid 用户UID
     * @param zuids 学生课程ID
     * @param Tuids 老师课程ID
     */
    fun getHomeworkMessageList(
        uid: Long, zuids: String, Tuids: String,
        function: (CallbackResult<NoticeHomeworkList>) -> Unit
    ) {
        logger.info("首页作业消息列表 uid:$uid studentCourseIds:$zuids teacherCourseIds:$Tuids")
        // zuids and Tuids are forwarded in that order. Both are String, so swapping them would
        // compile and mix up the two id lists.
        enqueueRequest(fileApi.getNoticeHomeworkList(uid, zuids, Tuids), function)
    }

    /**
     * Suspend counterpart of uploadFile. It builds the body and part the same way but returns the
     * awaited result, and gives back no Cancelable.
     */
    suspend fun uploadFile(
        uid: Long,
        mimeType: String,
        file: File,
        progress: IProgress
    ): CallbackResult<UploadFileResult> {
        logger.debug { "作业上传文件 -> uid:$uid mimeType:$mimeType file:${file.name}" }
        val requestBody = FileUtils.asProgressRequestBody(file, mimeType.toMediaTypeOrNull(), progress)
        val part = MultipartBody.Part.createFormData("Filedata", file.name, requestBody)
        return awaitResult(fileApi.uploadFile(uid, part))
    }

    /**
     * Suspend twin of getUserHomeworkList; page and perpage go to getCenterHomeworkList unchanged.
     */
    suspend fun getUserHomeworkList(uid: Long,  page: Int,  perpage: Int): CallbackResult<HomeWorkArrayInfo>
    {
        logger.info("获取用户作业列表 uid:$uid page:$page perpage:$perpage")
        return awaitResult(fileApi.getCenterHomeworkList(uid, page, perpage))
    }

    /**
     * Suspend twin of recordPlaybackProgress. Keep its argument order identical to the callback
     * version, since several parameters share a type.
     */
    suspend fun recordPlaybackProgress(schoolId: Long, classId: Long, memberId: Long, process: Int, time: Int, newTime: String, sum: Long): CallbackResult<Any>
    {
        logInfo("->记录课节回放观看数据 sid:$schoolId classId:$classId memberId:$memberId process:$process time:$time newTime:$newTime sum:$sum")
        return awaitResult(courseApi.recordPlaybackData(schoolId, classId, memberId, process, time, newTime, sum))
    }

    /**
     * Suspend twin of updateSeatCount. It fills the map with if checks instead of let, with the
     * same outcome: only non-null options become keys, and all null gives an empty map.
     */
    suspend fun updateSeatCount( schoolId: Long, courseId: Long, classId: Long, seatNum: Int?, isHd: Int?, isDc: Int?): CallbackResult<String>
    {
        logger.info("修改课节台上人数 sid:$schoolId courseId:$courseId cid:$classId")
        return awaitResult(courseApi.modifyClassSeatNum(schoolId, courseId, classId, HashMap<String, String>().also {
            if (seatNum != null)
                it["seatNum"] = seatNum.toString()
            if (isHd != null)
                it["isHd"] = isHd.toString()
            if (isDc != null)
                it["isDc"] = isDc.toString()
        }))
    }

    /**
     * Suspend twin of clearStudentUnreadHomework, issuing the same getStudentNoticeThNum call with
     * the same argument order.
     */
    suspend fun clearStudentUnreadHomework(uid: Long,  courseId: Long,  studentUid: Long): CallbackResult<NoticeThNum>
    {
        logger.info("清除学生未读作业数 uid:$uid courseId:$courseId studentUid:$studentUid")
        return awaitResult(fileApi.getStudentNoticeThNum(uid, courseId, studentUid))
    }

    /**
     * Suspend twin of editCourse. Unlike the callback form, it declares no default values, so
     * every nullable argument must be passed explicitly, with null meaning the field is left out.
     */
    suspend fun editCourse( schoolId: Long, courseId: Long, courseName: String?,  coverImgPath: String?,  courseIntroduce: String?, teacherAccount: String?,  cloudFolder: Long?,  expiryTime: Int?, allowInitiativeJoin: Int?,  allowAddFriend: Int?,  allowTempClassroom: Int?, inviteState: Int?,  allowTeacherAddClass: Int?): CallbackResult<String>
    {
        logger.info("编辑课程信息")
        // Builds the map exactly as the callback editCourse does, including the coverImg filename
        // key and the image/jpeg fallback. A change to one builder belongs in the other.
        return awaitResult(courseApi.editCourse(schoolId, courseId, HashMap<String, RequestBody>().apply {
            courseName?.let { put("courseName", it.toRequestBody()) }
            coverImgPath?.let {
                File(it).let { f ->
                    put(
                        "coverImg\"; filename=\"${f.name}",
                        f.asRequestBody((PictureUtils.getMimeType(it) ?: "image/jpeg").toMediaTypeOrNull())
                    )
                }
            }
            courseIntroduce?.let { put("courseIntroduce", it.toRequestBody()) }
            teacherAccount?.let { put("teacherAccount", it.toRequestBody()) }
            cloudFolder?.let { put("cloudFolder", it.toString().toRequestBody()) }
            expiryTime?.let { put("expiryTime", it.toString().toRequestBody()) }
            allowInitiativeJoin?.let { put("allowInitiativeJoin", it.toString().toRequestBody()) }
            allowAddFriend?.let { put("allowAddFriend", it.toString().toRequestBody()) }
            allowTempClassroom?.let { put("allowTempClassroom", it.toString().toRequestBody()) }
            inviteState?.let { put("inviteState", it.toString().toRequestBody()) }
            allowTeacherAddClass?.let { put("allowTeacherAddClass", it.toString().toRequestBody()) }
        }))
    }

    /**
     * Suspend twin of getLessonPlaybackKey, building the identical getLessonKey Call.
     */
    suspend fun getLessonPlaybackKey(schoolId: Long, classId: Long): CallbackResult<String>
    {
        logger.info("获取课节回放LessonKey sid:$schoolId cid:$classId")
        return awaitResult(courseApi.getLessonKey(schoolId, classId))
    }

    /**
     * Suspend twin of getCourseLessonVideoProgress; the joined id strings are forwarded unchanged.
     */
    suspend fun getCourseLessonVideoProgress(schoolId: Long, courseIds: String, classIds: String, uid: Long): CallbackResult<List<LessonPlaybackData>>
    {
        logInfo("->获取课程下课节视频的观看最新进度 sid:$schoolId courseIds:$courseIds classIds:$classIds uid:$uid")
        return awaitResult(courseApi.getPlaybackData(schoolId, courseIds, classIds, uid))
    }

    /**
     * 创建课程
     * @param schoolId 机构ID
     * @param courseName 课程名称
     */
    fun createCourse(schoolId: Long, courseName: String, coverImgPath: String?, courseIntroduce: String?, teacherAccount: String?, cloudFolder: Long?, expiryTime: Int?, allowInitiativeJoin: Int?, allowAddFriend: Int?, allowTempClassroom: Int?, inviteState: Int?, coverUrl: String?, allowTeacherAddClass: Int?, function: (CallbackResult<AddCourseResult>) -> Unit)
    {
        // courseName is non-nullable here and is always sent. Every other field is added only when
        // non-null.
        logger.info("创建课程 sid:$schoolId courseName:$courseName")
        enqueueRequest(courseApi.addCourse(schoolId, HashMap<String, RequestBody>().apply {
            // Unlike editCourse, courseName is put unconditionally and coverUrl is sent as an
            // extra text part. When both coverImgPath and coverUrl are given, one request carries
            // both an uploaded coverImg file and a coverUrl.
            put("courseName", courseName.toRequestBody())
            coverImgPath?.let {
                File(it).let { f ->
                    put(
                        "coverImg\"; filename=\"${f.name}",
                        f.asRequestBody((PictureUtils.getMimeType(it) ?: "image/jpeg").toMediaTypeOrNull())
                    )
                }
            }
            courseIntroduce?.let { put("courseIntroduce", it.toRequestBody()) }
            teacherAccount?.let { put("teacherAccount", it.toRequestBody()) }
            cloudFolder?.let { put("cloudFolder", it.toString().toRequestBody()) }
            expiryTime?.let { put("expiryTime", it.toString().toRequestBody()) }
            allowInitiativeJoin?.let { put("allowInitiativeJoin", it.toString().toRequestBody()) }
            allowAddFriend?.let { put("allowAddFriend", it.toString().toRequestBody()) }
            allowTempClassroom?.let { put("allowTempClassroom", it.toString().toRequestBody()) }
            inviteState?.let { put("inviteState", it.toString().toRequestBody()) }
            coverUrl?.let { put("coverUrl", it.toRequestBody()) }
            allowTeacherAddClass?.let { put("allowTeacherAddClass", it.toString().toRequestBody()) }
        }), function)
    }

    /**
     * Suspend twin of createCourse. Its map builder repeats the callback one line for line, so the
     * two must change together.
     */
    suspend fun createCourse(schoolId: Long, courseName: String, coverImgPath: String?, courseIntroduce: String?, teacherAccount: String?, cloudFolder: Long?, expiryTime: Int?, allowInitiativeJoin: Int?, allowAddFriend: Int?, allowTempClassroom: Int?, inviteState: Int?, coverUrl: String?, allowTeacherAddClass: Int?): CallbackResult<AddCourseResult>
    {
        logger.info("创建课程 sid:$schoolId courseName:$courseName")
        return awaitResult(courseApi.addCourse(schoolId, HashMap<String, RequestBody>().apply {
            put("courseName", courseName.toRequestBody())
            coverImgPath?.let {
                File(it).let { f ->
                    put(
                        "coverImg\"; filename=\"${f.name}",
                        f.asRequestBody((PictureUtils.getMimeType(it) ?: "image/jpeg").toMediaTypeOrNull())
                    )
                }
            }
            courseIntroduce?.let { put("courseIntroduce", it.toRequestBody()) }
            teacherAccount?.let { put("teacherAccount", it.toRequestBody()) }
            cloudFolder?.let { put("cloudFolder", it.toString().toRequestBody()) }
            expiryTime?.let { put("expiryTime", it.toString().toRequestBody()) }
            allowInitiativeJoin?.let { put("allowInitiativeJoin", it.toString().toRequestBody()) }
            allowAddFriend?.let { put("allowAddFriend", it.toString().toRequestBody()) }
            allowTempClassroom?.let { put("allowTempClassroom", it.toString().toRequestBody()) }
            inviteState?.let { put("inviteState", it.toString().toRequestBody()) }
            coverUrl?.let { put("coverUrl", it.toRequestBody()) }
            allowTeacherAddClass?.let { put("allowTeacherAddClass", it.toString().toRequestBody()) }
        }))
    }

    /**
     * Suspend twin of getHomeworkMessageList, with the same order of the two id strings.
     */
    suspend fun getHomeworkMessageList(uid: Long, zuids: String, Tuids: String): CallbackResult<NoticeHomeworkList>
    {
        logger.info("首页作业消息列表 uid:$uid studentCourseIds:$zuids teacherCourseIds:$Tuids")
        return awaitResult(fileApi.getNoticeHomeworkList(uid, zuids, Tuids))
    }

    /**
     * Suspend twin of getLessonPlaybackProgressByUid, building the identical getPlaybackDataByUid
     * Call.
     */
    suspend fun getLessonPlaybackProgressByUid(uid: Long, classIds: String): CallbackResult<List<LessonPlaybackData>>
    {
        logInfo("->据uid批量获取课节列表视频的观看最新进度 uid:$uid classIds:$classIds")
        return awaitResult(courseApi.getPlaybackDataByUid(uid, classIds))
    }

    /**
     * 获取用户所属机构列表
     * @param uid 用户UID
     */
    suspend fun getJoinedSchoolList(uid: Long): CallbackResult<JoinedSchoolInfo>
    {
        logger.debug { "获取用户所属机构列表" }
        // Suspend twin of the callback getJoinedSchoolList near the top of the class.
        return awaitResult(schoolApi.getJoinedSchoolList(uid))
    }

    /**
     * 根据用户文件ID获取云盘文件ID
     * @param uid 用户UID
     * @param userFileIds 用户文件ID
     */
    suspend fun getCloudFileIds(uid: Long, userFileIds: LongArray): CallbackResult<List<SourceFileId>>
    {
        logger.info("根据用户文件ID获取云盘文件ID uid:$uid userFileIds:$userFileIds ")
        // Uses the same Gson LongArray encoding as the callback getCloudFileIds, so longArrayOf(7)
        // is sent as "[7]".
        return awaitResult(fileApi.getFileIds(uid, Gson().toJson(userFileIds)))
    }

    /**
     * 获取课程最大学生数
     * @param schoolId 机构ID
     * @param courseId 课程ID
     */
    suspend fun getCourseMaxStudents(schoolId: Long, courseId: Long): CallbackResult<CourseStudentNum>
    {
        logger.info("获取课程最大学生数 sid:$schoolId courseId:$courseId")
        // Suspend twin of the callback getCourseMaxStudents, building the identical
        // getCourseStudentNum Call.
        return awaitResult(courseApi.getCourseStudentNum(schoolId, courseId))
    }

    /**
     * 获取我的机构列表
     * @param uid 用户UID
     */
    fun getMySchoolList(uid: Long, function: (CallbackResult<MySchoolListResponse>) -> Unit)
    {
        logger.info("获取我的机构列表 sid:$uid ")
        // Callback twin of the suspend getMySchoolList below. Both send only the uid to
        // schoolApi.getMySchoolList.
        enqueueRequest(schoolApi.getMySchoolList(uid), function)
    }

    /**
     * 获取我的机构列表
     * @param uid 用户UID
     */
    suspend fun getMySchoolList(uid: Long): CallbackResult<MySchoolListResponse>
    {
        logger.info("获取我的机构列表 sid:$uid ")
        return awaitResult(schoolApi.getMySchoolList(uid))
    }

    /**
     * 获取云文件信息
     * @param uid 用户UID
     * @param userFileIds 用户文件ID集合
     */
    fun getCloudFileInfo(uid: Long, userFileIds: LongArray, function: (CallbackResult<List<HomeWorkFile>>) -> Unit)
    {
        logger.info("获取云文件信息 uid:$uid userFileIds:$userFileIds ")
        // Encodes the ids the same way as getCloudFileIds but calls getFiles, and yields
        // HomeWorkFile entries instead of SourceFileId.
        enqueueRequest(fileApi.getFiles(uid, Gson().toJson(userFileIds)), function)
    }

    /**
     * 获取云文件信息
     * @param uid 用户UID
     * @param userFileIds 用户文件ID集合
     */
    suspend fun getCloudFileInfo(uid: Long, userFileIds: LongArray): CallbackResult<List<HomeWorkFile>>
    {
        logger.info("获取云文件信息 uid:$uid userFileIds:$userFileIds ")
        // Suspend twin of the callback getCloudFileInfo, with the same JSON array encoding.
        return awaitResult(fileApi.getFiles(uid, Gson().toJson(userFileIds)))
    }

    /**
     * 获取课程课节学生出勤信息
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     */
    suspend fun getCourseLessonStudentAttendance(schoolId: Long, courseId: Long, classId: Long): CallbackResult<List<ClassStudentAttendInfo>>
    {
        logger.info("获取课程课节学生出勤信息 sid:$schoolId courseId:$courseId cid:$classId")
        // Suspend twin of getCourseLessonStudentAttendance, building the identical
        // getCourseClassStudentAttendInfo Call.
        return awaitResult(courseApi.getCourseClassStudentAttendInfo(schoolId, courseId, classId))
    }

    /**
     * 获取课程教师列表
     * @param schoolId 机构ID
     * @param courseId 课程ID
     */
    fun getCourseTeachers(schoolId: Long, courseId: Long, function: (CallbackResult<List<CourseTeacher>>) -> Unit)
    {
        logger.debug { "获取课程教师列表 sid:$schoolId courseId:$courseId" }
        // Returns the full teacher list of one course; the deleteCourseTeacher and role-switch
        // methods above take a uid from such a list.
        enqueueRequest(courseApi.getCourseTeacherList(schoolId, courseId), function)
    }

    /**
     * 获取课程教师列表
     * @param schoolId 机构ID
     * @param courseId 课程ID
     */
    suspend fun getCourseTeachers(schoolId: Long, courseId: Long): CallbackResult<List<CourseTeacher>>
    {
        logger.debug { "获取课程教师列表 sid:$schoolId courseId:$courseId" }
        // Suspend twin of the callback getCourseTeachers, building the identical
        // getCourseTeacherList Call.
        return awaitResult(courseApi.getCourseTeacherList(schoolId, courseId))
    }

    /**
     * 获取学习报告和录课记录课节信息
     * @param uid 用户UID
     */
    fun getLearnReportAndRecordLessons(uid: Long, function: (CallbackResult<ReportRecordClassInfo>) -> Unit)
    {
        logger.info("获取学习报告和录课记录课节信息 uid:$uid")
        // Only uid is sent. getUserIndexClasses yields one ReportRecordClassInfo covering both
        // kinds of lesson.
        enqueueRequest(courseApi.getUserIndexClasses(uid), function)
    }

    /**
     * 获取学习报告和录课记录课节信息
     * @param uid 用户UID
     */
    suspend fun getLearnReportAndRecordLessons(uid: Long): CallbackResult<ReportRecordClassInfo>
    {
        logger.info("获取学习报告和录课记录课节信息 uid:$uid")
        // Suspend twin of the callback getLearnReportAndRecordLessons, building the identical
        // getUserIndexClasses Call.
        return awaitResult(courseApi.getUserIndexClasses(uid))
    }

    /**
     * 获取录课视频关联课节列表
     * @param uid 用户UID
     */
    fun getRecordVideoLessons(uid: Long, schoolId: Long, courseId: Long, function: (CallbackResult<RecordClassInfo>) -> Unit)
    {
        logger.info("获取录课视频关联课节列表 uid:$uid courseId:$schoolId cid:$courseId")
        // Arguments go to getUserRecordClasses in the order uid, schoolId, courseId. All three are
        // Long, so the order must be kept.
        enqueueRequest(courseApi.getUserRecordClasses(uid, schoolId, courseId), function)
    }

    /**
     * 获取录课视频关联课节列表
     * @param uid 用户UID
     */
    suspend fun getRecordVideoLessons(uid: Long, schoolId: Long, courseId: Long): CallbackResult<RecordClassInfo>
    {
        logger.info("获取录课视频关联课节列表 uid:$uid courseId:$schoolId cid:$courseId")
        // Suspend twin of the callback getRecordVideoLessons, with the same argument order.
        return awaitResult(courseApi.getUserRecordClasses(uid, schoolId, courseId))
    }

    /**
     * 获取用户报告关联课节列表
     */
    fun getUserReportLessons(uid: Long, schoolId: Long, courseId: Long, function: (CallbackResult<ReportClassInfo>) -> Unit)
    {
        logger.info("获取用户报告关联课节列表 uid:$uid courseId:$schoolId cid:$courseId")
        // Uses the same argument order as getRecordVideoLessons, but calls getUserReportClasses
        // and yields ReportClassInfo.
        enqueueRequest(courseApi.getUserReportClasses(uid, schoolId, courseId), function)
    }

    /**
     * 获取用户报告关联课节列表
     */
    suspend fun getUserReportLessons(uid: Long, schoolId: Long, courseId: Long): CallbackResult<ReportClassInfo>
    {
        logger.info("获取用户报告关联课节列表 uid:$uid courseId:$schoolId cid:$courseId")
        // Suspend twin of the callback getUserReportLessons, building the identical
        // getUserReportClasses Call.
        return awaitResult(courseApi.getUserReportClasses(uid, schoolId, courseId))
    }

    /**
     * 获取开放班级连接
     * @param schoolId 机构ID
     * @param courseId 课程ID
     */
    fun getOpenCourseUrl(schoolId: Long, courseId: Long, function: (CallbackResult<OpenCourseUrl>) -> Unit)
    {
        logger.info("获取开放班级连接 sid:$schoolId courseId:$courseId")
        // Keyed by school and course only; the per-lesson links come from getMeetingUrl and
        // getOpenClassUrl below.
        enqueueRequest(courseApi.getOpenCourseUrl(schoolId, courseId), function)
    }

    /**
     * 获取开放班级连接
     * @param schoolId 机构ID
     * @param courseId 课程ID
     */
    suspend fun getOpenCourseUrl(schoolId: Long, courseId: Long): CallbackResult<OpenCourseUrl>
    {
        logger.info("获取开放班级连接 sid:$schoolId courseId:$courseId")
        // Suspend twin of the callback getOpenCourseUrl, building the identical Call.
        return awaitResult(courseApi.getOpenCourseUrl(schoolId, courseId))
    }

    /**
     * 获取开放班级详情
     * @param schoolId 机构ID
     * @param courseId 课程ID
     */
    fun getOpenCourseInfo(schoolId: Long, courseId: Long, function: (CallbackResult<OpenCourseInfo>) -> Unit)
    {
        logger.info("获取开放班级详情 sid:$schoolId courseId:$courseId")
        // The endpoint used here is getOpenCourseInfos, in the plural, on courseApi.
        enqueueRequest(courseApi.getOpenCourseInfos(schoolId, courseId), function)
    }

    /**
     * 获取开放班级详情
     * @param schoolId 机构ID
     * @param courseId 课程ID
     */
    suspend fun getOpenCourseInfo(schoolId: Long, courseId: Long): CallbackResult<OpenCourseInfo>
    {
        logger.info("获取开放班级详情 sid:$schoolId courseId:$courseId")
        // Suspend twin of getOpenCourseInfo, also calling getOpenCourseInfos.
        return awaitResult(courseApi.getOpenCourseInfos(schoolId, courseId))
    }

    /**
     * 获取会议链接
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     */
    fun getMeetingUrl(schoolId: Long, courseId: Long, classId: Long, function: (CallbackResult<MeetingClassUrl>) -> Unit)
    {
        logger.info("获取会议链接 sid:$schoolId courseId:$courseId cid:$classId")
        // Takes the same three ids as getOpenClassUrl but calls getMeetingClassUrl and yields a
        // MeetingClassUrl.
        enqueueRequest(courseApi.getMeetingClassUrl(schoolId, courseId, classId), function)
    }

    /**
     * 获取会议链接
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     */
    suspend fun getMeetingUrl(schoolId: Long, courseId: Long, classId: Long): CallbackResult<MeetingClassUrl>
    {
        logger.info("获取会议链接 sid:$schoolId courseId:$courseId cid:$classId")
        // Suspend twin of the callback getMeetingUrl, building the identical Call.
        return awaitResult(courseApi.getMeetingClassUrl(schoolId, courseId, classId))
    }

    /**
     * 获取公开课连接
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     */
    fun getOpenClassUrl(schoolId: Long, courseId: Long, classId: Long, function: (CallbackResult<OpenClassUrl>) -> Unit)
    {
        logger.info("获取公开课连接 sid:$schoolId courseId:$courseId cid:$classId")
        // The endpoint called is getPublicClassUrl, even though this method is named
        // getOpenClassUrl.
        enqueueRequest(courseApi.getPublicClassUrl(schoolId, courseId, classId), function)
    }

    /**
     * 获取公开课连接
     * @param schoolId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     */
    suspend fun getOpenClassUrl(schoolId: Long, courseId: Long, classId: Long): CallbackResult<OpenClassUrl>
    {
        logger.info("获取公开课连接 sid:$schoolId courseId:$courseId cid:$classId")
        // Suspend twin of getOpenClassUrl, also calling getPublicClassUrl.
        return awaitResult(courseApi.getPublicClassUrl(schoolId, courseId, classId))
    }

    /**
     * 获取子账号机构列表
     * @param uid 用户UID
     */
    suspend fun getSubSchoolList(uid: Long): CallbackResult<SubSchoolInfo>
    {
        logger.info("获取子账号机构列表 uid:$uid")
        // Suspend twin of the callback getSubSchoolList, building the identical Call.
        return awaitResult(schoolApi.getSubSchoolList(uid))
    }

    /**
     * 获取机构余额
     * @param schoolId 机构ID
     */
    suspend fun getSchoolCurrency(schoolId: Long): CallbackResult<SchoolCurrencyInfo>
    {
        logger.debug { "获取机构余额" }
        // Suspend twin of getSchoolCurrency. Unlike getSchoolSettings, no value in the result is
        // rewritten before it is returned.
        return awaitResult(schoolApi.getSchoolCurrency(schoolId))
    }
}
