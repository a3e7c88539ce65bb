package cn.galsalor.control

import cn.galsalor.entity.AddClassResult
import cn.galsalor.entity.AddClassStudentResult
import cn.galsalor.entity.AddCourseResult
import cn.galsalor.entity.AddCourseStudentResult
import cn.galsalor.entity.AddMemberAccountResult
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.CreateOpenClassResult
import cn.galsalor.entity.CreateTempClassroomResult
import cn.galsalor.entity.DelClassStudentResult
import cn.galsalor.entity.DelCourseAuditResult
import cn.galsalor.entity.DelCourseStudentResult
import cn.galsalor.entity.EditClassResult
import cn.galsalor.entity.EditOpenClassResult
import cn.galsalor.entity.MemberAccount
import cn.galsalor.entity.NoticeThNum
import cn.galsalor.entity.StudentAccount
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.protocol.school.AttendanceListResponse
import cn.galsalor.protocol.school.ClassInfoReceivedBody
import cn.galsalor.protocol.school.ClassMemberResponse
import cn.galsalor.protocol.school.ClassVodListResponse
import cn.galsalor.protocol.school.LessonIdListRequest
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.ClassMemberEntity
import cn.galsalor.storage.database.entity.school.ClassVodEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import java.util.HashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.RequestBody

/**
 * This controller combines socket requests, which are answered through cached DAO rows and
 * timeouts, with plain delegation to the HTTP repositories. Most operations come as a suspend and
 * a callback pair.
 */
class SchoolController internal constructor() : BaseController(),
    ReceivedObserver {

    private val schoolDao: SchoolDao

    // 批量获取课节信息
    suspend fun classInfos(request: LessonIdListRequest) = suspendCancellableCoroutine<ClassMemberResponse> { cont ->
        logInfo("批量获取课节信息")
        // When the user is offline no request is sent and nothing resumes the continuation, so the
        // caller stays suspended until its coroutine is cancelled.
        if (isLoginOnline()) {
            sendRequest(67371083, request) { received ->
                if (received is ClassMemberResponse) {
                    cont.resume(received)
                }
            }
        } else {
            logWarn("批量获取课节信息 -> 用户离线，无法发送")
        }
    }

    fun addClass(
        sid: Long,
        courseId: Long,
        classJson: String,
        callback: (CallbackResult<MutableList<AddClassResult>>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.addClass(sid, courseId, classJson, callback)
    }

    /**
     * 添加班级成员
     */
    fun addClassStudent(
        sid: Long,
        courseId: Long,
        cid: Long,
        students: MutableList<StudentAccount>,
        callback: (CallbackResult<MutableList<AddClassStudentResult>>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.addClassStudent(sid, courseId, cid, students, callback)
    }

    suspend fun addCourse(
        sid: Long,
        courseName: String,
        converImg: String,
        courseIntro: String,
        teacherAccount: String,
        folderId: Long?,
        expiryTime: Int?,
        allowInitiativeJoin: Int?,
        allowAddFriend: Int?,
        allowTempClassroom: Int?,
        inviteState: Int?,
        coverUrl: String,
        allowTeacherAddClass: Int?
    ): CallbackResult<AddCourseResult> {
        // All the nullable Int and Long settings are passed through as they are; null is left to
        // the repository to handle.
        return RemoteRepositoryManager.schoolRepository.addCourse(
            sid,
            courseName,
            converImg,
            courseIntro,
            teacherAccount,
            folderId,
            expiryTime,
            allowInitiativeJoin,
            allowAddFriend,
            allowTempClassroom,
            inviteState,
            coverUrl,
            allowTeacherAddClass
        )
    }

    fun addCourse(
        sid: Long,
        courseName: String,
        converImg: String,
        courseIntro: String,
        teacherAccount: String,
        folderId: Long?,
        expiryTime: Int?,
        allowInitiativeJoin: Int?,
        allowAddFriend: Int?,
        allowTempClassroom: Int?,
        inviteState: Int?,
        coverUrl: String,
        allowTeacherAddClass: Int?,
        callback: (CallbackResult<AddCourseResult>) -> Unit
    ) {
        // This is the callback form of addCourse, with the same arguments in the same order, and
        // the result goes to callback.
        RemoteRepositoryManager.schoolRepository.addCourse(
            sid,
            courseName,
            converImg,
            courseIntro,
            teacherAccount,
            folderId,
            expiryTime,
            allowInitiativeJoin,
            allowAddFriend,
            allowTempClassroom,
            inviteState,
            coverUrl,
            allowTeacherAddClass,
            callback
        )
    }

    /**
     * 添加教程学生
     */
    fun addCourseStudent(
        sid: Long,
        courseId: Long,
        students: MutableList<StudentAccount>,
        callback: (CallbackResult<MutableList<AddCourseStudentResult>>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.addCourseStudent(
            sid,
            courseId,
            students,
            callback
        )
    }

    /**
     * 会议课节模式添加教程成员
     */
    suspend fun addMeetingClassroomMember(
        sid: Long,
        courseId: Long,
        cid: Long,
        members: MutableList<MemberAccount>
    ): CallbackResult<MutableList<AddMemberAccountResult>> {
        return RemoteRepositoryManager.liveRoomRepository.addMeetingClassroomMember(sid, courseId, cid, members)
    }

    /**
     * 会议课节模式添加教程成员
     */
    fun addMeetingClassroomMember(
        sid: Long,
        courseId: Long,
        cid: Long,
        members: MutableList<MemberAccount>,
        callback: (CallbackResult<MutableList<AddMemberAccountResult>>) -> Unit
    ) {
        RemoteRepositoryManager.liveRoomRepository.addMeetingClassroomMember(sid, courseId, cid, members, callback)
    }

    /**
     * This wraps the callback form, so the continuation is resumed with the repository's
     * CallbackResult, whether it reports success or failure.
     */
    suspend fun addSchoolAuthentication(uid: Long, params: HashMap<String, RequestBody>) =
        suspendCancellableCoroutine<CallbackResult<String>> { cont ->
            RemoteRepositoryManager.schoolRepository.addSchoolAuthentication(
                uid, params
            ) { result -> cont.resume(result) }
        }

    /**
     * 添加学校认证
     */
    fun addSchoolAuthentication(
        uid: Long,
        params: HashMap<String, RequestBody>,
        callback: (CallbackResult<String>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.addSchoolAuthentication(
            uid,
            params
        ) { result -> callback(result) }
    }

    /**
     * 添加临时教室成员
     */
    suspend fun addTempClassroomMember(
        sid: Long,
        courseId: Long,
        cid: Long,
        members: MutableList<MemberAccount>
    ): CallbackResult<MutableList<AddMemberAccountResult>> {
        return RemoteRepositoryManager.liveRoomRepository.addTempClassroomMember(sid, courseId, cid, members)
    }

    /**
     * 添加临时教室成员
     */
    fun addTempClassroomMember(
        sid: Long,
        courseId: Long,
        cid: Long,
        members: MutableList<MemberAccount>,
        callback: (CallbackResult<MutableList<AddMemberAccountResult>>) -> Unit
    ) {
        RemoteRepositoryManager.liveRoomRepository.addTempClassroomMember(sid, courseId, cid, members, callback)
    }

    /**
     * 课节信息
     */
    suspend fun classInfo(
        sid: Long,
        courseId: Long,
        cid: Long,
        refresh: Boolean
    ) = suspendCancellableCoroutine<ClassEntity?> { cont ->
        classInfo(sid, courseId, cid, refresh) { cont.resume(it) }
    }

    /**
     * 课节信息
     */
    fun classInfo(
        sid: Long,
        courseId: Long,
        cid: Long,
        refresh: Boolean,
        callback: (ClassEntity?) -> Unit
    ) {
        logInfo("=> 课节信息 sid:$sid courseId:$courseId cid:$cid refresh:$refresh")
        val classInfo = schoolDao.getClassInfo(sid, courseId, cid)
        val snapshot: LessonSnapshotEntity? = snapshotController { getLessonSnapshot(sid, courseId, cid) }
        // The local row is used only when both the row and its snapshot exist, the snapshot's
        // infoTimeTag is not newer than the row's timeTag, and refresh is false. For example,
        // infoTimeTag 5 with timeTag 5 returns the local row, while infoTimeTag 6 with timeTag 5
        // goes to the server.
        if (classInfo != null && snapshot != null && snapshot.infoTimeTag <= classInfo.timeTag && !refresh) {
            logInfo("<= 本地课节信息")
            callback(classInfo)
        } else {
            // On timeout the caller gets the local classInfo read before the request, which may be
            // null or older than the snapshot.
            val job = timeout(block = {
                logInfo("<= 课节信息 超时")
                callback(classInfo)
            })
            requestCourseInfo2(sid, courseId, cid) { received ->
                when (received) {
                    is ClassInfoReceivedBody -> {
                        // The response is delivered only while the timeout job is still active,
                        // and cancelling it stops the timeout path from also calling back.
                        if (job.isActive) {
                            job.cancel()
                            logInfo("<= 课节信息 code:${received.rspCode}")
                            // The result is read again from schoolDao, not from the received body.
                            // rspCode is only logged, so an error code still delivers whatever the
                            // DAO holds.
                            callback(schoolDao.getClassInfo(sid, courseId, cid))
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取课节用户列表
     */
    suspend fun classMembers(
        sid: Long,
        courseId: Long,
        cid: Long,
        appointedOnly: Byte
    ) = suspendCancellableCoroutine<List<ClassMemberEntity>> { cont ->
        classMembers(sid, courseId, cid, appointedOnly) { cont.resume(it) }
    }

    /**
     * 获取课节用户列表
     */
    fun classMembers(
        sid: Long,
        courseId: Long,
        cid: Long,
        appointedOnly: Byte,
        callback: (List<ClassMemberEntity>) -> Unit
    ) {
        // If no successful response arrives in time, the caller gets an empty list rather than the
        // stored members.
        val job = timeout(block = {
            logInfo("超时 <== 课节用不列表")
            callback(emptyList())
        })
        requestCourseUsers(
            sid,
            courseId,
            cid,
            appointedOnly
        ) { received ->
            when (received) {
                is AttendanceListResponse -> {
                    // Responses with any other code are ignored, so on failure only the timeout
                    // path calls back, with an empty list.
                    if (received.rspCode == received.SUCCESS_CODE) {
                        if (job.isActive) {
                            job.cancel()
                            // Members are read from schoolDao after a success code, not taken from
                            // the response object.
                            val classMemberList = schoolDao.getClassMemberList(sid, courseId, cid)
                            logInfo("memberSize:${classMemberList.size} <= 课节用户列表")
                            callback(classMemberList)
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取课节 Vod 信息
     */
    suspend fun classVodInfo(
        sid: Long,
        courseId: Long,
        cid: Long,
        refresh: Boolean
    ) = suspendCancellableCoroutine<ClassVodEntity?> { cont ->
        classVodInfo(sid, courseId, cid, refresh) { cont.resume(it) }
    }

    /**
     * 获取课节 Vod 信息
     */
    fun classVodInfo(
        sid: Long,
        courseId: Long,
        cid: Long,
        refresh: Boolean,
        callback: (ClassVodEntity?) -> Unit
    ) {
        logInfo("=> 获取课节Vod信息 sid:$sid courseId:$courseId cid:$cid refresh:$refresh")
        val classVod = schoolDao.getClassVod(sid, courseId, cid)
        val snapshot: LessonSnapshotEntity? = snapshotController { getLessonSnapshot(sid, courseId, cid) }
        // This is the same cache rule as classInfo, but it compares the snapshot's vodTimeTag with
        // the VOD row's timeTag.
        if (classVod != null && snapshot != null && snapshot.vodTimeTag <= classVod.timeTag && !refresh) {
            logInfo("<= 本地课节VOD信息")
            callback(classVod)
        } else {
            // On timeout the caller gets the VOD row read before the request, which may be null.
            val job = timeout(block = {
                logInfo("<= 课节VOD信息 超时")
                callback(classVod)
            })
            // The batch request is sent with a single cid, so only that lesson's VOD entry is
            // fetched.
            requestCourseLiveInfoBatch(sid, courseId, longArrayOf(cid)) { received ->
                when (received) {
                    is ClassVodListResponse -> {
                        if (job.isActive) {
                            job.cancel()
                            logInfo("<= 课节VOD信息 code:${received.resultCode}")
                            // resultCode is only logged, and the VOD row is read again from
                            // schoolDao whatever the code.
                            callback(schoolDao.getClassVod(sid, courseId, cid))
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除学生未读任务数
     */
    suspend fun clearStudentsUnReadTaskNum(uid: Long, courseId: Long, studentUid: Long): CallbackResult<NoticeThNum> {
        return RemoteRepositoryManager.schoolRepository.clearStudentsUnReadTaskNum(uid, courseId, studentUid)
    }

    /**
     * 清除学生未读任务数
     */
    fun clearStudentsUnReadTaskNum(
        uid: Long,
        courseId: Long,
        studentUid: Long,
        callback: (CallbackResult<NoticeThNum>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.clearStudentsUnReadTaskNum(uid, courseId, studentUid, callback)
    }

    /**
     * 创建开放课节
     */
    fun createOpenClass(
        sid: Long,
        params: java.util.HashMap<String, RequestBody>,
        callback: (CallbackResult<CreateOpenClassResult>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.createOpenClass(sid, params, callback)
    }

    /**
     * 创建临时教室
     */
    suspend fun createTempClassroom(
        sid: Long,
        type: Int,
        courseId: Long,
        teacherUid: Long,
        onStageCount: Int,
        members: MutableList<MemberAccount>,
        className: String,
        mode: Int
    ): CallbackResult<CreateTempClassroomResult> {
        // The repository takes mode right after type, and className before onStageCount. This
        // differs from this method's parameter order, so keep the mapping when editing either
        // side.
        return RemoteRepositoryManager.liveRoomRepository.createTempClassroom(
            sid,
            type,
            mode,
            courseId,
            teacherUid,
            className,
            onStageCount,
            members
        )
    }

    /**
     * 创建临时教室
     */
    fun createTempClassroom(
        sid: Long,
        type: Int,
        courseId: Long,
        teacherUid: Long,
        onStageCount: Int,
        members: MutableList<MemberAccount>,
        className: String,
        mode: Int,
        callback: (CallbackResult<CreateTempClassroomResult>) -> Unit
    ) {
        // Uses the same reordered argument list as the suspend overload above.
        RemoteRepositoryManager.liveRoomRepository.createTempClassroom(
            sid,
            type,
            mode,
            courseId,
            teacherUid,
            className,
            onStageCount,
            members,
            callback
        )
    }

    fun delClass(sid: Long, courseId: Long, classJson: String, callback: (CallbackResult<String>) -> Unit) {
        RemoteRepositoryManager.schoolRepository.delClass(sid, courseId, classJson, callback)
    }

    fun delClassStudent(
        sid: Long,
        courseId: Long,
        cid: Long,
        students: MutableList<String>,
        callback: (CallbackResult<MutableList<DelClassStudentResult>>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.delClassStudent(sid, courseId, cid, students, callback)
    }

    fun delCourseAudit(
        sid: Long,
        courseId: Long,
        students: MutableList<String>,
        callback: (CallbackResult<MutableList<DelCourseAuditResult>>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.delCourseAudit(sid, courseId, students, callback)
    }

    fun delCourseStudent(
        sid: Long,
        courseId: Long,
        students: MutableList<String>,
        callback: (CallbackResult<MutableList<DelCourseStudentResult>>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.delCourseStudent(sid, courseId, students, callback)
    }

    /**
     * 删除课程老师
     */
    suspend fun deleteCourseTeacher(
        sid: Long,
        courseId: Long,
        teacherUid: Long
    ): CallbackResult<Any> {
        return RemoteRepositoryManager.schoolRepository.deleteCourseTeacher(sid, courseId, teacherUid)
    }

    fun deleteCourseTeacher(
        sid: Long,
        courseId: Long,
        teacherUid: Long,
        callback: (CallbackResult<Any>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.deleteCourseTeacher(sid, courseId, teacherUid, callback)
    }

    fun editClass(sid: Long, courseId: Long, classJson: String, callback: (CallbackResult<MutableList<EditClassResult>>) -> Unit) {
        RemoteRepositoryManager.schoolRepository.editClass(sid, courseId, classJson, callback)
    }

    suspend fun editCourse(
        sid: Long,
        courseId: Long,
        courseName: String,
        converImg: String,
        courseIntro: String,
        teacherAccount: String,
        folderId: Long?,
        expiryTime: Int?,
        allowInitiativeJoin: Int?,
        allowAddFriend: Int?,
        allowTempClassroom: Int?,
        inviteState: Int?,
        allowTeacherAddClass: Int?
    ): CallbackResult<String> {
        // Unlike addCourse, this passes courseId and no coverUrl.
        return RemoteRepositoryManager.schoolRepository.editCourse(
            sid,
            courseId,
            courseName,
            converImg,
            courseIntro,
            teacherAccount,
            folderId,
            expiryTime,
            allowInitiativeJoin,
            allowAddFriend,
            allowTempClassroom,
            inviteState,
            allowTeacherAddClass
        )
    }

    fun editCourse(
        sid: Long,
        courseId: Long,
        courseName: String,
        converImg: String,
        courseIntro: String,
        teacherAccount: String,
        folderId: Long?,
        expiryTime: Int?,
        allowInitiativeJoin: Int?,
        allowAddFriend: Int?,
        allowTempClassroom: Int?,
        inviteState: Int?,
        allowTeacherAddClass: Int?,
        callback: (CallbackResult<String>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.editCourse(
            sid,
            courseId,
            courseName,
            converImg,
            courseIntro,
            teacherAccount,
            folderId,
            expiryTime,
            allowInitiativeJoin,
            allowAddFriend,
            allowTempClassroom,
            inviteState,
            allowTeacherAddClass,
            callback
        )
    }

    /**
     * 编辑开放课节
     */
    fun editOpenClass(
        sid: Long,
        params: HashMap<String, RequestBody>,
        callback: (CallbackResult<MutableList<EditOpenClassResult>>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.editOpenClass(sid, params, callback)
    }

    /**
     * This wraps the callback form in the same way as addSchoolAuthentication. The caller resumes
     * with whatever CallbackResult the repository reports.
     */
    suspend fun editSchoolAuthentication(sid: Long, params: HashMap<String, RequestBody>) =
        suspendCancellableCoroutine<CallbackResult<String>> { cont ->
            RemoteRepositoryManager.schoolRepository.editSchoolAuthentication(sid, params) { result -> cont.resume(result) }
        }

    /**
     * 编辑学校认证
     */
    fun editSchoolAuthentication(
        sid: Long,
        params: HashMap<String, RequestBody>,
        callback: (CallbackResult<String>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.editSchoolAuthentication(
            sid,
            params
        ) { result -> callback(result) }
    }

}
