package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.OnlineCountInfo
import cn.galsalor.entity.SaveCloudFile
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.medusa.codec.MedusaPacket
import cn.galsalor.protocol.cluster.ClusterMultiMemberInfoReceived
import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.protocol.liveroom.ExitRoomNotify
import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfoReceived
import cn.galsalor.protocol.school.AddClassNotify
import cn.galsalor.protocol.school.AddMultipleClassNotify
import cn.galsalor.protocol.school.AllSchoolInfoReceived
import cn.galsalor.protocol.school.BatchClassVodInfoReceivedBody
import cn.galsalor.protocol.school.BatchCourseInfoReceivedBody
import cn.galsalor.protocol.school.BatchLessonInfoReceivedBody
import cn.galsalor.protocol.school.BecomeClassTheLecturerNotify
import cn.galsalor.protocol.school.BecomeTeacherNotify
import cn.galsalor.protocol.school.ClassAutomaticBuyNotify
import cn.galsalor.protocol.school.ClassEncryptionStringNumberReceivedBody
import cn.galsalor.protocol.school.ClassInfoReceivedBody
import cn.galsalor.protocol.school.ClassRelationReceived
import cn.galsalor.protocol.school.ClassTheLecturerAppointedNotify
import cn.galsalor.protocol.school.CourseBuyOrSignOutNotify
import cn.galsalor.protocol.school.CourseFinishNotify
import cn.galsalor.protocol.school.CourseInfoReceivedBody
import cn.galsalor.protocol.school.CourseListReceivedBody
import cn.galsalor.protocol.school.CourseRelationInfoReceivedBody
import cn.galsalor.protocol.school.CourseUserChangesNotify
import cn.galsalor.protocol.school.LessonRoleChangedNotify
import cn.galsalor.protocol.school.ModifyClassInfoNotify
import cn.galsalor.protocol.school.ModifyClassStatusNotify
import cn.galsalor.protocol.school.ModifyCourseInfoNotify
import cn.galsalor.protocol.school.ModifyCourseStatusNotify
import cn.galsalor.protocol.school.ModifyMultipleClassInfoNotify
import cn.galsalor.protocol.school.ModifySchoolInfoNotify
import cn.galsalor.protocol.school.ModifySchoolStatusNotify
import cn.galsalor.protocol.school.QuerySNInfoReceivedBody
import cn.galsalor.protocol.school.SchoolInfoReceivedBody
import cn.galsalor.protocol.school.SidRequest
import cn.galsalor.protocol.school.TeacherAppointmentNotify
import cn.galsalor.protocol.school.UpdateClassVodInfoNotify
import cn.galsalor.protocol.user.MultiUserGeneralReceived
import cn.galsalor.protocol.user.UserGeneralInfoReceivedBody
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity
import cn.galsalor.utils.AccountUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class SchoolController private constructor() : BaseController(), ReceivedObserver {
    /**
     * Starts at 0, so the first onInit with a nonzero current id counts as a user change.
     */
    private var loginId: Long = 0L
    private val schoolDao: SchoolDao

    /**
     * Cleared in onInit whenever the logged-in user changes.
     */
    private val onlineCounts: MutableMap<Long, OnlineCountInfo> // 房间在线人数

    /**
     * 修改座位号
     *
     * @param sid sid
     * @param courseId courseId
     * @param cid cid
     * @param seatNum seatNum
     * @param hd hd
     * @param dc dc
     */
    suspend fun modifyClassSeatNum(
        sid:Long,
        courseId:Long,
        cid:Long,
        seatNum:Int?,
        hd:Int?,
        dc:Int?
    ): CallbackResult<String> =
        RemoteRepositoryManager
            .schoolRepository.modifyClassSeatNum(sid, courseId, cid, seatNum, hd, dc)

    /**
     * 修改座位号
     *
     * @param sid sid
     * @param courseId courseId
     * @param cid cid
     * @param seatNum seatNum
     * @param hd hd
     * @param dc dc
     */
    fun modifyClassSeatNum(
        sid:Long,
        courseId:Long,
        cid:Long,
        seatNum:Int?,
        hd:Int?,
        dc:Int?,
        callback: (CallbackResult<String>) -> Unit
    ) {
        // Callback form of the suspend overload above; null seatNum, hd and dc are passed through
        // unchanged.
        RemoteRepositoryManager
            .schoolRepository.modifyClassSeatNum(sid, courseId, cid, seatNum, hd, dc, callback)
    }

    override fun onChannelRead(tag: Medusa.ChannelTag, packet: MedusaPacket) {
        // Each cmd is bound to one message type, so a packet carrying another type throws
        // ClassCastException at the cast. Cmds not listed are ignored.
        when (packet.header.cmd) {
            // 用户基本信息返回
            50397201 -> applyUserInfo(packet.message as UserGeneralInfoReceivedBody)
            // 多个用户基本信息返回
            50398144 -> applyUserInfoList(packet.message as MultiUserGeneralReceived)
            // 群成员信息返回
            50724868 -> applyClusterMemberNicknames(packet.message as ClusterMultiMemberInfoReceived)

            // 学校信息变更通知
            67371011 -> onSchoolInfoChangedNotify(packet.message as ModifySchoolInfoNotify)
            // 学校状态变更通知
            67371013 -> onSchoolStatusChangedNotify(packet.message as ModifySchoolStatusNotify)
            // 单个学校信息返回
            67371014 -> onSchoolInfoReceived(packet.message as SchoolInfoReceivedBody)
            // 课程信息变更通知
            67371043 -> onCourseInfoChangedNotify(packet.message as ModifyCourseInfoNotify)
            // 课程状态变更通知
            67371045 -> onCourseStateChangedNotify(packet.message as ModifyCourseStatusNotify)
            // 课程结束通知
            67371047 -> onCourseEndNotify(packet.message as CourseFinishNotify)
            // 课程信息返回
            67371048 -> onCourseInfoReceived(packet.message as CourseInfoReceivedBody)
            // 课程关系信息返回
            67371049 -> onCourseRelationInfoReceived(packet.message as CourseRelationInfoReceivedBody)
            // 一组课程信息返回
            67371050 -> onBatchCourseInfoReceived(packet.message as BatchCourseInfoReceivedBody)
            // 教师分配通知
            67371057 -> onCourseMasterAppointNotify(packet.message as TeacherAppointmentNotify)
            // 成为教师通知
            67371058 -> onAppointedCourseMasterNotify(packet.message as BecomeTeacherNotify)
            // 班级添加通知
            67371073 -> onAddClassNotify(packet.message as AddClassNotify)
            // 批量班级添加通知
            67371074 -> onAddMultiClassNotify(packet.message as AddMultipleClassNotify)
            // 班级信息变更通知
            67371078 -> onClassInfoChangedNotify(packet.message as ModifyClassInfoNotify)
            // 班级列表信息变更通知
            67371079 -> onMultiClassInfoChangedNotify(packet.message as ModifyMultipleClassInfoNotify)
            // 班级信息返回
            67371080 -> onClassInfoReceived(packet.message as ClassInfoReceivedBody)
            // 课程列表返回
            67371081 -> onMultiClassInfoReceived(packet.message as CourseListReceivedBody)
            // 班级关系信息返回
            67371082 -> handleGetClassUserList(packet.message as ClassRelationReceived)
            // 一组课节信息返回
            67371083 -> onBatchClassInfoReceived(packet.message as BatchLessonInfoReceivedBody)
            // 班级加密串号返回
            67371105 -> onReservedNotify(packet.message as ClassEncryptionStringNumberReceivedBody)
            // 一组班级点播信息返回
            67371120 -> onBatchClassVodReceived(packet.message as BatchClassVodInfoReceivedBody)
            // 班级点播信息更新通知
            67371122 -> onClassVodChangedNotify(packet.message as UpdateClassVodInfoNotify)
            // 课程购买或退出通知
            67371154 -> onCourseBuyChangedNotify(packet.message as CourseBuyOrSignOutNotify)
            // 班级自动购买通知
            67371156 -> onCourseAutoBuyNotify(packet.message as ClassAutomaticBuyNotify)
            // 课节讲师分配通知
            67371159 -> onLessonLecturerAppointNotify(packet.message as ClassTheLecturerAppointedNotify)
            // 成为课节讲师通知
            67371160 -> onAppointedLessonLecturerNotify(packet.message as BecomeClassTheLecturerNotify)
            // 课节角色变更通知
            67371162 -> onLessonRoleChangedNotify(packet.message as LessonRoleChangedNotify)

            // 课程用户变更通知
            67371163 -> onCourseUserChangedNotify(packet.message as CourseUserChangesNotify)

            // SN 信息查询返回
            67371920 -> onSerialInfoReceived(packet.message as QuerySNInfoReceivedBody)

            // 全部学校信息返回
            67371968 -> onBatchSchoolInfoReceived(packet.message as AllSchoolInfoReceived)

            // 教师上课时长统计返回
            67502229 -> onTeachTimeStatisticsReceived(packet.message as RoomTeachTimeStatisticsInfoReceived)

            // 用户进入房间通知
            67502241 -> onEnterRoomNotify(packet.message as EnterRoomNotify)
            // 用户退出房间通知
            67502244 -> onExitRoomNotify(packet.message as ExitRoomNotify)
            // 班级状态变更通知
            67502288 -> onClassStateChangedNotify(packet.message as ModifyClassStatusNotify)
        }
    }

    override fun onInit() {
        // Counts are cleared only when the login id actually changes, so a re-init for the same
        // user keeps them.
        if (loginId != AccountUtils.getCurrentLoginId()) {
            loginId = AccountUtils.getCurrentLoginId()
            logInfo("the current user has changed to $loginId")

            onlineCounts.clear()
        }
    }

    override fun onLogin() {
        super.onLogin()

        // Runs first so that loginId holds the current account before it is used below.
        onInit()
        requestSchoolInfo(loginId)
    }

    override fun onRelease() {
        super.onRelease()

        // Stops packet dispatch to this controller once it is released.
        removeObserver(this)
    }

    /**
     * 记录课节回放观看数据*/
    suspend fun recordPlaybackData(
        sid: Long,
        clientClassId: Long,
        memberUid: Long,
        topProcess: Int,
        playTime: Int,
        playNewTime: String,
        videoSumTime: Long
    ): CallbackResult<Any> {
        // Logged before the call, so the values are recorded whatever the request returns.
        logInfo(
            "->记录课节回放观看数据 sid:$sid classId:$clientClassId memberId:$memberUid process:$topProcess" +
                " time:$playTime newTime:$playNewTime sum:$videoSumTime"
        )

        return RemoteRepositoryManager
            .schoolRepository.recordPlaybackData(
                sid, clientClassId, memberUid,
                topProcess, playTime, playNewTime, videoSumTime
            )
    }

    /**
     * 记录课节回放观看数据*/
    fun recordPlaybackData(
        sid: Long,
        clientClassId: Long,
        memberUid: Long,
        topProcess: Int,
        playTime: Int,
        playNewTime: String,
        videoSumTime: Long,
        callback: (CallbackResult<Any>) -> Unit
    ) {
        return RemoteRepositoryManager
            .schoolRepository.recordPlaybackData(
                sid, clientClassId, memberUid,
                topProcess, playTime, playNewTime, videoSumTime, callback
            )
    }

    /**
     * 请求课程
     *
     * @param sid 学校 id
     * @param courseId 课程 id
     * @param refresh 是否强制刷新
     * @param callback 课程信息回调
     */
    fun requestCourseInfo(
        sid: Long,
        courseId: Long,
        refresh: Boolean,
        callback: (CourseEntity?) -> Unit
    ) {
        logInfo("=> 课程信息 sid:$sid courseId:$courseId")

        // When sid is 0 or negative, nothing is looked up and the callback is never invoked.
        if (sid > 0) {
            val courseInfo = schoolDao.getCourseInfo(sid, courseId)
            val snapshot: CourseSnapshotEntity? = snapshotController { it.getCourseSnapshot(sid, courseId) }
            // Same freshness rule as schoolInfo: course and snapshot must both exist and
            // infoTimeTag must not exceed the course's timeTag, unless refresh forces a request.
            if (courseInfo != null && snapshot != null && snapshot.infoTimeTag <= courseInfo.timeTag && !refresh) {
                logInfo("<= 本地课程信息")
                callback.invoke(courseInfo)
            } else {
                val watchDog = timeout {
                    logInfo("<= 课程信息 超时")
                    callback.invoke(courseInfo)
                }

                // Sent as a one-item batch; replies of any other type are ignored.
                requestCourseInfos(sid, listOf(courseId)) {
                    if (it is BatchCourseInfoReceivedBody) {
                        // The reply answers only while the timeout is still pending, and cancels
                        // it before answering.
                        if (watchDog.isActive) {
                            watchDog.cancel()

                            logInfo("<= 课程信息 code:${it.resultCode}")

                            callback.invoke(schoolDao.getCourseInfo(sid, courseId))
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存云文件至指定目录
     */
    suspend fun saveCloudFile(uid:Long, folderId:Long, fileId:Long): CallbackResult<SaveCloudFile> =
        RemoteRepositoryManager
            .schoolRepository.saveCloudFile(uid, folderId, fileId)

    fun saveCloudFile(
        uid:Long,
        folderId:Long,
        fileId:Long,
        callback:(CallbackResult<SaveCloudFile>) -> Unit
    ) {
        // Callback counterpart of the suspend saveCloudFile above.
        return RemoteRepositoryManager
            .schoolRepository.saveCloudFile(uid, folderId, fileId, callback)
    }

    /**
     * 获取学校信息
     *
     * @param sid 学校 id
     * @param refresh 是否强制刷新
     */
    suspend fun schoolInfo(sid: Long, refresh: Boolean): SchoolEntity? {
        // Cancelling this coroutine does not withdraw a request that has already been sent.
        return suspendCancellableCoroutine { continuation ->
            schoolInfo(sid, refresh) { entity -> continuation.resume(entity) }
        }
    }

    /**
     * 获取学校信息
     *
     * @param sid 学校 id
     * @param refresh 是否强制刷新
     * @param callback 学校信息回调
     */
    fun schoolInfo(sid: Long, refresh: Boolean, callback: (SchoolEntity?) -> Unit) {
        logInfo("=> 获取学校信息 sid:" + sid + " refresh:" + refresh)

        val schoolEntity = schoolDao.getSchoolInfo(sid)
        val snapshot: SchoolSnapshotEntity? = snapshotController { it.getSchoolSnapshot(sid) }
        // The cached school is used only when the row and its snapshot both exist, the snapshot's
        // timeTag is not newer than the row's, and no refresh is asked for. For example, snapshot
        // 5 with row 7 answers from the cache, while snapshot 8 with row 7 asks the server.
        if (schoolEntity != null && snapshot != null && snapshot.timeTag <= schoolEntity.timeTag && !refresh) {
            logInfo("<= 本地学校信息")
        } else {
            // If no reply arrives in time, the caller still gets whatever was cached, possibly
            // null.
            val watchDog = timeout {
                logInfo("<= 学校信息 超时")
                callback.invoke(schoolEntity)
            }

            // Online, the reply handler answers and the early return skips the answer at the end.
            // Offline, the watchdog is cancelled so only the answer at the end runs.
            if (isLoginOnline()) {
                val request = SidRequest(sid)
                // The same cmd is sent here and handled in onChannelRead as the single-school
                // reply.
                sendRequest(67371014, request) {
                    if (it is SchoolInfoReceivedBody) {
                        if (watchDog.isActive) {
                            watchDog.cancel()
                            logInfo("<= 学校信息")
                            // Re-reads the DAO instead of using the reply body, so the caller gets
                            // what was stored.
                            callback.invoke(schoolDao.getSchoolInfo(sid))
                        }
                    }
                }

                return
            } else {
                watchDog.cancel()
                logWarn("获取学校信息 -> 用户离线，无法发送")
            }
        }

        // Reached on a cache hit and when offline; both answer with the local entity, which may be
        // null.
        callback.invoke(schoolEntity)
    }

    /**
     * 搜索缓存的班级信息
     *
     * @param condition 搜索条件
     * @return 匹配列表
     */
    fun searchClass(condition: String): List<ClassEntity> {
        // Searches only what is already stored in the DAO; nothing is requested from the server.
        return schoolDao.searchClass(condition)
    }
}
