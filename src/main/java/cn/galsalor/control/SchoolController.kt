/*
 * Keeps locally stored schools, courses, classes (lessons), lesson members and playback info in
 * step with the server, and tracks how many people are online in each classroom. Incoming packets
 * reach onChannelRead, which picks a handler by the header check code. Handlers turn protocol
 * bodies into entities and either write them through schoolDao or hand them to the snapshot, chat
 * and cluster controllers. Query methods compare local rows with snapshot time tags and answer
 * from the DAO when the rows are fresh; otherwise they send a command guarded by a timeout job.
 * onInit must set loginId, as onLogin does, before requests go out.
 */
package cn.galsalor.control

import android.annotation.SuppressLint
import cn.galsalor.entity.AddClassResult
import cn.galsalor.entity.AddClassStudentResult
import cn.galsalor.entity.AddCourseResult
import cn.galsalor.entity.AddCourseStudentResult
import cn.galsalor.entity.AddMemberAccountResult
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.ClassCloudName
import cn.galsalor.entity.ClassPlaybackInfo
import cn.galsalor.entity.ClassStudentAttendInfo
import cn.galsalor.entity.CourseMessageCardResult
import cn.galsalor.entity.CourseSimpleInfo
import cn.galsalor.entity.CourseStudentNum
import cn.galsalor.entity.CourseTeacher
import cn.galsalor.entity.CreateOpenClassResult
import cn.galsalor.entity.CreateTempClassroomResult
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
import cn.galsalor.entity.MemberAccount
import cn.galsalor.entity.MySchoolListResponse
import cn.galsalor.entity.NoticeHomeworkList
import cn.galsalor.entity.NoticeThNum
import cn.galsalor.entity.OnlineCountInfo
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
import cn.galsalor.entity.SchoolTypeInfo
import cn.galsalor.entity.ShareCloudFile
import cn.galsalor.entity.SourceFileId
import cn.galsalor.entity.StudentAccount
import cn.galsalor.entity.StudentCommentInfo
import cn.galsalor.entity.StudentCommentResult
import cn.galsalor.entity.SubSchoolInfo
import cn.galsalor.entity.TeacherCommentInfo
import cn.galsalor.entity.TempClassroomSettings
import cn.galsalor.entity.UploadFileResult
import cn.galsalor.entity.WebcastUrl
import cn.galsalor.event.CourseMultiUpdateEvent
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.http.repository.IProgress
import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.medusa.codec.ReceivedPack
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.account.UserListResponse
import cn.galsalor.protocol.account.UserProfileResponse
import cn.galsalor.protocol.cluster.ClusterMemberDetailsResponse
import cn.galsalor.protocol.cluster.ClusterMicroInfo
import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.protocol.liveroom.ExitRoomNotify
import cn.galsalor.protocol.liveroom.MemberStudyTimeInfo
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfo
import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfoReceived
import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfoSend
import cn.galsalor.protocol.liveroom.RoomVerifyReceived
import cn.galsalor.protocol.liveroom.RoomVerifySend
import cn.galsalor.protocol.school.ActivityRecord
import cn.galsalor.protocol.school.AttendanceListResponse
import cn.galsalor.protocol.school.ClassFlagRequest
import cn.galsalor.protocol.school.ClassIdsRequest
import cn.galsalor.protocol.school.ClassInfo
import cn.galsalor.protocol.school.ClassInfoListBody
import cn.galsalor.protocol.school.ClassInfoListResponse
import cn.galsalor.protocol.school.ClassInfoReceivedBody
import cn.galsalor.protocol.school.ClassInfoResponse
import cn.galsalor.protocol.school.ClassInfoResponse2
import cn.galsalor.protocol.school.ClassListResponse
import cn.galsalor.protocol.school.ClassMemberResponse
import cn.galsalor.protocol.school.ClassNameRequest
import cn.galsalor.protocol.school.ClassOperationResponse
import cn.galsalor.protocol.school.ClassRelationInfoBody
import cn.galsalor.protocol.school.ClassRelationResponse
import cn.galsalor.protocol.school.ClassUserRelationResponse
import cn.galsalor.protocol.school.ClassVodListResponse
import cn.galsalor.protocol.school.ClassVodQueryResponse
import cn.galsalor.protocol.school.CourseDetailResponse
import cn.galsalor.protocol.school.CourseIdArrayRequest
import cn.galsalor.protocol.school.CourseIdListRequest
import cn.galsalor.protocol.school.CourseInfoReceivedBody
import cn.galsalor.protocol.school.CourseInfoResponse
import cn.galsalor.protocol.school.CourseRelationNotice
import cn.galsalor.protocol.school.CourseRelationResponse
import cn.galsalor.protocol.school.CourseSidFlagsRequest
import cn.galsalor.protocol.school.CourseSnapshotResponse
import cn.galsalor.protocol.school.IdTripleRequest
import cn.galsalor.protocol.school.LessonCalendarInfo
import cn.galsalor.protocol.school.LessonIdInfo
import cn.galsalor.protocol.school.LessonIdListRequest
import cn.galsalor.protocol.school.LessonInfoResponse
import cn.galsalor.protocol.school.LessonRecord
import cn.galsalor.protocol.school.ModifyClassStatusNotify
import cn.galsalor.protocol.school.SchoolInfoResponse
import cn.galsalor.protocol.school.SidCourseRequest
import cn.galsalor.protocol.school.SidRequest
import cn.galsalor.protocol.school.SignInRecord
import cn.galsalor.protocol.school.StatusRecord
import cn.galsalor.protocol.school.StudentListResponse
import cn.galsalor.protocol.school.TeacherChangeResponse
import cn.galsalor.protocol.school.TimeTagStatusRecord
import cn.galsalor.protocol.school.TimeTagSyncRequest
import cn.galsalor.protocol.school.UserAndIdListResponse
import cn.galsalor.protocol.school.UserInfoResponse
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.ClassMemberEntity
import cn.galsalor.storage.database.entity.school.ClassVodEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.NetUtils
import cn.galsalor.utils.PictureUtils
import cn.galsalor.utils.toJson
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.ExperimentalUnsignedTypes
import kotlin.ReplaceWith
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody

// Requests school, course and class data from the server, stores the replies and notifications,
// and keeps the online counts of classrooms up to date.
/**
 *学校控制器
 **/
/**
 * 校园类网络业务控制器
 */
@Suppress("KDocUnresolvedReference", "unused", "DEPRECATION")
class SchoolController : BaseController(), ReceivedObserver {

    // 当前的userID
    var loginId: Long = 0L
    /**
     * The DAO is given this controller's fireEvent, so any events it raises go out through the
     * same channel as the OnlineCountInfo and CourseMultiUpdateEvent events fired here. That is
     * why most handlers below only write to the DAO and fire nothing themselves.
     */
    val schoolDao = SchoolDao(this::fireEvent)
    /**
     * Used only by getSpecifiedDateLessonSum to turn lesson start times into day keys. Built from
     * a pattern alone, it uses the device's default locale and time zone, so two lessons share a
     * bucket when their local calendar dates match.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Cached counts keyed by lesson id (cid) alone. onTeachTimeStatisticsReceived and
     * updateClassOnlineCount replace entries, the enter and exit handlers change them in place,
     * and getClassOnlineCountInfo reads them. onInit clears the map when the logged-in user
     * changes. Being a concurrent map, it can be used by packet handlers, request callbacks and
     * readers without extra locking.
     */
    private val onlineCounts: MutableMap<Long, OnlineCountInfo> = ConcurrentHashMap()//在线人数信息

    /**
     * Shared mapping from a protocol ClassInfo to the stored ClassEntity, used by the single and
     * batch class handlers. Byte-sized status, type, study type and prelect result are widened
     * with toInt, and startTime with toLong. onCourseRelationInfoReceived and serialNumberInfo
     * build the same entity inline, so a new column has to be added in those places as well.
     */
    private fun buildClassEntity(sid: Long, courseId: Long, cInfo: ClassInfo): ClassEntity {
        return ClassEntity(
            sid = sid,
            courseId = courseId,
            cid = cInfo.cid,
            timeTag = cInfo.timeTag,
            status = cInfo.status.toInt(),
            type = cInfo.type.toInt(),
            classIndex = cInfo.classIndex,
            classAttr = cInfo.classAttribute,
            startTime = cInfo.startTime.toLong(),
            studyType = cInfo.studyType.toInt(),
            prelectTimeLength = cInfo.prelectTimeLength,
            prelectResult = cInfo.prelectResult.toInt(),
            teacherUid = cInfo.teacherUID,
            teacherName = cInfo.teacherName,
            className = cInfo.className,
            photoUrl = cInfo.photoURL,
            notice = cInfo.notice,
            brief = cInfo.brief,
            userSettings = cInfo.classUserSettingsList
        )
    }

    /**
     * Turns a course snapshot into a placeholder CourseEntity that carries only ids, name, type
     * and status, with everything else at constructor defaults. getHistoryCourse returns it until
     * syncCourseInfo brings the full row.
     */
    private fun toCourseEntity(snapshot: CourseSnapshotEntity): CourseEntity {
        return CourseEntity(
            sid = snapshot.schoolId,
            courseId = snapshot.courseId,
            courseName = snapshot.courseName,
            type = snapshot.type,
            status = snapshot.status
        )
    }

    /**
     * Registers for incoming packets, so onChannelRead sees them from construction on. onRelease
     * undoes this with removeObserver.
     */
    init {
        addObserver(this)
    }

    /**
     * Every command in this class except verifyLiveRoom goes through here. basicFuture supplies
     * the connection, loginId is sent as the requesting user, and the optional callback receives
     * the reply message. No online check happens here, so callers check isLoginOnline themselves
     * before calling.
     */
    private fun sendRequest(cmd: Int, msg: EncodablePacket, callback: ((ReceivedMessage) -> Unit)? = null) {
        basicFuture {
            it.sendRequest(cmd, loginId, body = msg, callback = callback)
        }
    }

    /**
     * Fire-and-forget school lookup. The reply carries the same code, which onChannelRead routes
     * to onSchoolInfoReceived to store it. When offline, only a warning is logged and nothing is
     * queued for later. onLogin calls this right after onInit.
     */
    private fun requestSchoolInfo(sid: Long) {
        logInfo("获取学校信息 sid:$sid")
        if (isLoginOnline()) {
            val msg = SidRequest(sid)
            sendRequest(67371014, msg)
        }
        else {
            logWarn("获取学校信息 -> 用户离线，无法发送")
        }
    }

    /**
     * 拉取课程课节列表
     */
    private fun requestCourseLessons(sid: Long, courseId: Long) {
        // Asks for the lesson list of one course. onChannelRead routes packets with this code to
        // onMultiClassInfoReceived, which inserts all the lessons in one batch.
        logInfo("获取课节列表 sid:$sid courseId:$courseId")
        if (isLoginOnline()) {
            val msg = SidCourseRequest(sid, courseId)
            sendRequest(67371081, msg)
        }
        else {
            logWarn("获取课节列表 -> 用户离线，无法发送")
        }
    }

    /**
     * 拉取关联用户信息
     */
    private fun requestCourseUserRelation(sid: Long, courseId: Long, cid: Long) {
        logInfo("课程用户关系信息 sid:$sid courseId:$courseId")
        // Returns before sending when either id is zero or negative. The third value fills the cid
        // slot of TimeTagSyncRequest. onCourseBuyChangedNotify, the only caller here, passes the
        // course snapshot's infoTimeTag in that slot, or 0 without a snapshot. Packets with this
        // code go to onCourseRelationInfoReceived, which stores the course, its lessons and their
        // vod rows.
        if (sid <= 0 || courseId <= 0) return

        if (isLoginOnline()) {
            val msg = TimeTagSyncRequest(sid, courseId, cid)
            sendRequest(67371049, msg)
        }
        else {
            logWarn("课程用户关系信息 -> 用户离线，无法发送")
        }
    }

    /**
     * 拉取课节关联用户信息
     */
    private fun requestCourseUsers(sid: Long, courseId: Long, cid: Long, flag: Byte, callback: ((ReceivedMessage) -> Unit)?) {
        // Requests the member list of one lesson, passing flag as given (classMembers calls it
        // appointedOnly). onChannelRead routes packets with this code to handleGetClassUserList,
        // which rebuilds the lesson's member rows; the optional callback is handed the reply as
        // well.
        logInfo("获取课节用户列表 sid:$sid courseId:$courseId cid:$cid")
        if (isLoginOnline()) {
            val msg = ClassFlagRequest(sid, courseId, cid, flag)
            sendRequest(67371082, msg, callback)
        }
        else {
            logWarn("获取课节用户列表 -> 用户离线，无法发送")
        }
    }

    /**
     * 获取教室信息
     */
    private fun requestCourseInfo2(sid: Long, courseId: Long, cid: Long, callback: ((ReceivedMessage) -> Unit)? = null) {
        logInfo("获取课节信息 sid:$sid courseId:$courseId cid:$cid")
        // Packets with this code are routed to onClassInfoReceived, which updates the lesson
        // snapshot and stores the row. classInfo and onLessonLecturerAppointNotify use this
        // request to refresh a single lesson.
        if (isLoginOnline()) {
            val msg = IdTripleRequest(sid, courseId, cid)
            sendRequest(67371080, msg, callback)
        }
        else {
            logWarn("获取课节信息 -> 用户离线，无法发送")
        }
    }

    private fun requestCourseLiveInfoBatch(sid: Long, courseId: Long, cid: LongArray, callback: ((ReceivedMessage) -> Unit)? = null) {
        logInfo("批量获取课节直播信息 sid:$sid courseId:$courseId cid: ${cid.contentToString()}")
        // An empty id array returns here, before the online check, so nothing is sent and no
        // offline warning is logged. The array length goes in as the count field next to the ids.
        // Packets with this code are handled by onBatchClassVodReceived.
        if (cid.isEmpty())
            return

        if (isLoginOnline()) {
            sendRequest(67371120, CourseSidFlagsRequest(sid, courseId, cid.size, cid), callback)
        }
        else {
            logWarn("批量获取课节直播信息 -> 用户离线，无法发送")
        }
    }

    private fun requestCoursesBatch(sid: Long, courseChapterIds: List<LessonIdInfo>, callback: ((ReceivedMessage) -> Unit)? = null) {
        logInfo("批量获取课节信息 sid:$sid")
        if (isLoginOnline()) {
            // While online, a zero or negative sid is dropped without a log. Callers split their
            // work so one request carries at most 250 LessonIdInfo entries. Packets with this code
            // go to onBatchClassInfoReceived, which also re-requests lessons the server reports as
            // failed.
            if (sid > 0) {
                val msg = LessonIdListRequest(sid, courseChapterIds)
                sendRequest(67371083, msg, callback)
            }
        }
        else {
            logWarn("批量获取课节信息 -> 用户离线，无法发送")
        }
    }

    private fun requestCourseNames(sid: Long, courseIds: LongArray) {
        logInfo("批量获取课程名称==> sid:${sid}  courseIds:${courseIds.contentToString()}")
        // An empty array returns before anything is sent. Unlike its neighbours, this request
        // skips the isLoginOnline check and the sid check and goes straight to sendRequest.
        if (courseIds.isEmpty()) return

        val msg = CourseIdArrayRequest(sid, courseIds)
        sendRequest(67371051, msg)
    }

    private fun applyUserInfo(response: UserProfileResponse) {
        // Refreshes every stored lesson-member row of the profile's user. The name becomes the
        // nickname, or AppUtils.getSecrecyMobile of the login mobile when the nickname is empty.
        // The avatar becomes the small picture URI parsed from avatarUrl, or an empty string when
        // parsing yields nothing. A null profile changes nothing, and rows are written back only
        // when some exist.
        response.userProfile?.let {
            val members = schoolDao.getClassMembersByUid(response.targetUid)
            for (m in members) {
                m.name = if (it.nickName.isNotEmpty()) it.nickName else AppUtils.getSecrecyMobile(it.loginMobile)
                m.avatar = PictureUtils.parserAvatar(it.avatarUrl)?.sPicUri ?: ""
            }
            if (members.isNotEmpty())
                schoolDao.insertClassMembers(members)
        }
    }

    private fun applyUserInfoList(response: UserListResponse) {
        // Applies the same update as applyUserInfo to each user in the list. All changed rows are
        // collected and written in one insertClassMembers call with the false flag, instead of one
        // write per user. Users without stored rows add nothing.
        val allMembers = arrayListOf<ClassMemberEntity>()
        for (u in response.userList) {
            val members = schoolDao.getClassMembersByUid(u.uid)
            for (m in members) {
                m.name = if (u.generalInfo.nickName.isNotEmpty()) u.generalInfo.nickName else AppUtils.getSecrecyMobile(u.generalInfo.loginMobile)
                m.avatar = PictureUtils.parserAvatar(u.generalInfo.avatarUrl)?.sPicUri ?: ""
            }
            if (members.isNotEmpty())
                allMembers.addAll(members)
        }
        if (allMembers.isNotEmpty()) {
            schoolDao.insertClassMembers(allMembers, false)
        }
    }

    private fun applyClusterMemberNicknames(response: ClusterMemberDetailsResponse) {
        // Copies cluster nicknames into nickName of the matching member rows; a null nickname
        // becomes an empty string. Rows are looked up with the packet's groupId as the first
        // argument of getClassMemberByUid, the slot where updateClassMembers passes a course id.
        // One batch write follows, and only if something matched.
        val allMembers = arrayListOf<ClassMemberEntity>()
        for (m in response.members) {
            val classMembers = schoolDao.getClassMemberByUid(response.groupId, m.memberUid)
            for (c in classMembers) {
                c.nickName = m.nickname.orEmpty()
            }
            if (classMembers.isNotEmpty())
                allMembers.addAll(classMembers)
        }
        if (allMembers.isNotEmpty()) {
            //关联用户数据有更新
            schoolDao.insertClassMembers(allMembers, false)
        }
    }

    private fun onEnterRoomNotify(notify: EnterRoomNotify) {
        logDebug("用户进入教室通知 cid:${notify.cid} uid:${notify.memberInfo.uid}")
        // Counts are patched locally only when the lesson already has a cached entry and the
        // entering member's identity value is 1, 3 or 4. Any other case, a lesson not yet counted
        // or a member with another identity, triggers a full recount through
        // updateClassOnlineCount, which sends a statistics request.
        val onlineCountInfo = onlineCounts[notify.cid]
        if (onlineCountInfo != null && notify.memberInfo.identity.value.toInt() in arrayOf(1, 3, 4)) {
            // The count is capped at total: an entry at 4 / 5 becomes 5 / 5, and a further enter
            // leaves it at 5 / 5. The same object stays in the map and is fired, so listeners
            // holding it also see later in-place changes.
            onlineCountInfo.online++
            if (onlineCountInfo.online > onlineCountInfo.total)
                onlineCountInfo.online = onlineCountInfo.total
            logDebug("教室 ${onlineCountInfo.cid} 在线人数 ${onlineCountInfo.online} / ${onlineCountInfo.total}")
            fireEvent(onlineCountInfo)
        }
        else {
            updateClassOnlineCount(notify.sid, notify.courseId, notify.cid)
        }
    }

    private fun onExitRoomNotify(notify: ExitRoomNotify) {
        logDebug("用户退出教室通知 cid: ${notify.exitRoomInfo.cid} uid:${notify.exitRoomInfo.uid}")
        // Mirrors onEnterRoomNotify using exitRoomInfo. A cached entry whose exiting member has
        // identity 1, 3 or 4 is decremented; otherwise the lesson is recounted from the server.
        val onlineCountInfo = onlineCounts[notify.exitRoomInfo.cid]
        if (onlineCountInfo != null && notify.exitRoomInfo.identity.toInt() in arrayOf(1, 3, 4)) {
            // Floored at zero, so an entry at 0 / 3 stays 0 / 3 when an exit arrives that was
            // never counted as an enter.
            onlineCountInfo.online--
            if (onlineCountInfo.online < 0)
                onlineCountInfo.online = 0
            logDebug("教室 ${onlineCountInfo.cid} 在线人数 ${onlineCountInfo.online} / ${onlineCountInfo.total}")
            fireEvent(onlineCountInfo)
        }
        else {
            updateClassOnlineCount(notify.exitRoomInfo.sid, notify.exitRoomInfo.courseId, notify.exitRoomInfo.cid)
        }
    }

    private fun onTeachTimeStatisticsReceived(received: RoomTeachTimeStatisticsInfoReceived) {
        logInfo("received teach time statistics")
        // Handles packets with the statistics code, the same code that teachTimeStatisticsInfo
        // sends. A packet without statisticsInfo is ignored. The count is rebuilt from the member
        // list and replaces the cached entry, overriding anything the enter and exit handlers
        // added or removed.
        val statisticsInfo = received.statisticsInfo ?: return
        val memberList: List<MemberStudyTimeInfo> = statisticsInfo.memberTimeInfos.orEmpty()
                .filter { it.identity.toInt() in arrayOf(1, 3, 4) }
        // total counts only members with identity 1, 3 or 4. For example, members (identity 1,
        // enter 100, exit 0), (identity 3, enter 0, exit 0) and (identity 4, enter 100, exit 200)
        // give total 3 and online 1, since only the first has entered and not left.
        val total: Int = memberList.size

        // 结束时间等于0，表示当前仍然在线
        val count = memberList.count { it.firstEnterTime != 0 && it.lastExitTime == 0 }

        val onlineCountInfo = OnlineCountInfo(statisticsInfo.sid, statisticsInfo.courseId, statisticsInfo.cid, count, total)
        // Replaces any earlier entry for this cid, so later enter and exit notifications patch
        // this new object.
        onlineCounts[statisticsInfo.cid] = onlineCountInfo
        logInfo("教室 ${statisticsInfo.cid} 在线人数 $count / $total")
        fireEvent(onlineCountInfo)
    }

    /**
     * 获取课节信息回包
     */
    private fun onClassInfoReceived(body: ClassInfoReceivedBody) {
        // Failed replies store nothing. classInfo still answers its caller on any reply code by
        // reading back whatever the DAO holds. On success, the lesson snapshot is updated before
        // the row is stored through buildClassEntity.
        if (body.rspCode == body.SUCCESS_CODE) {
            logInfo("onClassInfoReceived==> 获取课节信息")

            snapshotController {
                it.updateLessonSnapshot(body.sid, body.courseId, body.classInfo)
            }

            val classEntity = buildClassEntity(body.sid, body.courseId, body.classInfo)
            schoolDao.insertClass(classEntity)
        }
    }

    /**
     * 单个课程信息返回: stored like the course row of onCourseRelationInfoReceived.
     */
    private fun onCourseInfoReceived(body: CourseInfoReceivedBody) {
        if (body.rspCode == body.SUCCESS_CODE) {
            // Only a successful reply that includes courseInfo is stored. The course photo is run
            // through PictureUtils.parserAvatar and stored as its large picture URI, or as an
            // empty string when parsing returns null.
            body.courseInfo?.also {
                schoolDao.insertCourse(
                    CourseEntity(
                        0L,
                        sid = it.sid,
                        courseId = it.courseId,
                        timeTag = it.timeTag,
                        masterUid = it.masterUID,
                        status = it.status.toInt(),
                        type = it.type.toInt(),
                        attribute = it.attribute,
                        expiryTime = it.expiryTime,
                        courseName = it.courseName,
                        autoTeacherUid = it.autoAppointTeacherUID,
                        autoTeacherName = it.autoAppointTeacherName,
                        photoUrl = PictureUtils.parserAvatar(it.coursePhotoURL.orEmpty())?.lPicUri
                            ?: "",
                        brief = it.courseBrief,
                        createTime = it.courseCreateTime.toLong(),
                        courseware = it.courseCourseWare
                    )
                )
            }
        }
    }

    private fun onClassStateChangedNotify(notify: ModifyClassStatusNotify) {
        // Only status changes. The DAO's updateClass applies the block to the row identified by
        // sid, course id and cid; all other lesson fields keep their stored values.
        logInfo("修改课节状态通知")
        //更新课节内容
        schoolDao.updateClass(notify.sid, notify.courseId, notify.cid) {
            status = notify.status.toInt()
        }
    }

    /**
     * 添加单个课节通知
     */
    private fun onAddClassNotify(notify: ClassRelationInfoBody) {
        logInfo("添加课节通知")
        //添加课节
        val classEntity = buildClassEntity(notify.sid, notify.courseId, notify.classInfo)
        // The row is written before the snapshot handler runs. The handler receives the whole
        // notify, relation fields included.
        schoolDao.insertClass(classEntity)
        //添加到快照中
        snapshotController(AddClassNotifyHandler(notify))
    }

    private fun onSerialInfoReceived(response: CourseDetailResponse) {
        // Only logs the result code. serialNumberInfo reads the data of this reply through its own
        // request callback.
        logDebug("获取串号信息 result:${response.rspCode}")
    }

    /**
     * 添加课程课节通知
     */
    private fun onAddMultiClassNotify(d: ClassInfoListBody) {
        logInfo("批量添加课节通知")
        // The work runs in a coroutine launched from this controller, so onAddMultiClassNotify
        // returns before the inserts, the snapshot save and the conversation refresh happen.
        launch {
            // Earliest lesson start time in the batch, in seconds. 0 means nothing has been seen
            // yet, which is why the fold treats 0 as unset.
            var lessonStartTimeMin = 0

            //添加课节列表
            val entities = d.classInfoList.map { c ->
                buildClassEntity(d.sid, d.courseId, c)
            }
            // All lessons are stored first, each through buildClassEntity with the batch's sid and
            // course id.
            schoolDao.insertClasses(entities.toMutableList())

            //添加到快照中
            val snapshot = d.classInfoList.fold(mutableListOf<LessonSnapshotEntity>()) { l, ci ->
                if (lessonStartTimeMin == 0 || lessonStartTimeMin > ci.startTime)
                    // One pass both builds the snapshot rows and finds the earliest start: with
                    // start times 1700, 1500 and 1600 the minimum ends at 1500.
                    lessonStartTimeMin = ci.startTime
                // Every snapshot row takes its relation time tag, identity and released flag from
                // the single classRelation of the batch, not from the lesson, so all lessons of
                // the batch share one relation.
                l.add(LessonSnapshotEntity(
                    0L,
                    ci.cid,
                    d.sid,
                    d.courseId,
                    ci.timeTag,
                    ci.type.toInt(),
                    ci.status.toInt(),
                    ci.prelectResult.toInt(),
                    ci.startTime,
                    0L,
                    d.classRelation.timeTag,
                    d.classRelation.identity.toInt(),
                    d.classRelation.released.toInt()
                )); l
            }
            // For an empty batch nothing is saved to snapshots, and lessonStartTimeMin stays 0,
            // which also skips the conversation refresh below.
            if (snapshot.isNotEmpty()) {
                snapshotController {
                    it.saveLessonSnapshots(snapshot)
                }
            }

            // 最早的课节在24小时内开始时刷新会话
            if (lessonStartTimeMin > 0 && lessonStartTimeMin <= (controlFactory.mBasicController.currentNetworkTime + 86400000) / 1000) {
                // Reached when currentNetworkTime, in milliseconds as the added 86400000 and the
                // division by 1000 imply, is compared with start times in seconds. With a network
                // time of 1,000,000,000 ms the limit is 1,086,400 s, so a lesson starting at
                // 1,050,000 s qualifies. Only the upper bound is checked, so an earliest start
                // already in the past qualifies too.
                chatController {
                    //尝试从服务器上刷新
                    it.queryConversation(d.courseId, 0) { }
                    // Uses the course id as the conversation key with 0 as the second argument,
                    // like the queryConversation call before it, whose result callback is empty.
                    // The reason string names this notification.
                    it.syncConversationProfile(d.courseId, 0, "批量添加课节通知")
                }
            }
        }
    }

    /**
     * 课程用户变更通知
     */
    private fun onCourseUserChangedNotify(response: ActivityRecord) {
        logDebug("课程用户变更通知 courseId:${response.courseId} userNum:${response.status}")
        // An unknown course is synced first, but syncCourseInfo only sends requests.
        // updateCourseOnlineCount below therefore still finds no course row and returns without
        // recounting; known courses are recounted at once.
        val courseInfo = getCourseInfo(response.sid, response.courseId)
        if (courseInfo == null) {
            syncCourseInfo(response.sid, listOf(response.courseId))
        }
        updateCourseOnlineCount(response.sid, response.courseId)
    }

    /**
     * 批量课节直播信息
     */
    private fun onBatchClassVodReceived(response: ClassVodListResponse) {
        // Only a successful reply is stored, all rows in one insertClassVods call with the reply's
        // sid and course id.
        if (response.resultCode == response.SUCCESS_CODE) {
            logInfo("批量获取课节直播信息 ==>${response.classVodInfos.size}")

            val classIds = response.classVodInfos.map { it.cid }.toLongArray()//课节id集合
            val entities =
                response.classVodInfos.map {
                    // Each entry is expected to carry vodInfo; the !! below throws
                    // NullPointerException otherwise, before anything is written.
                    ClassVodEntity(
                        sid = response.sid,
                        courseId = response.courseId,
                        cid = it.cid,
                        timeTag = it.vodInfo!!.timeTag,
                        activity = it.vodInfo.activity.toInt(),
                        upload = it.vodInfo.upload,
                        download = it.vodInfo.download
                    )
                }
            schoolDao.insertClassVods(entities.toMutableList())
        }
    }

    /**
     *  单个课程的多个课节信息
     */
    private fun onMultiClassInfoReceived(response: ClassListResponse) {
        // Only successful replies are stored. Every lesson in the list goes into one insertClasses
        // call with the reply's sid and course id.
        if (response.rspCode == response.SUCCESS_CODE) {
            logInfo("onMultiClassInfoReceived==> 获取课节列表")

            val entities = response.classInfoList.map{
                buildClassEntity(response.sid,response.courseId,it)
            }

            schoolDao.insertClasses(entities.toMutableList())
        }
    }

    /**
     * 批量课程信息
     */
    private fun onBatchCourseInfoReceived(response: CourseSnapshotResponse) {
        // lessons holds the returned course records, and ids holds the course ids the server could
        // not return, as the two log labels show.
        logInfo("批量获取课程信息==>courseIds = " + response.lessons.size + "errorId==>" + response.ids.size)

        if (response.resultCode == response.SUCCESS_CODE) {
            logDebug("批量插入课程数据")
            // All courses go into one insertCourses call, mapped the same way as in
            // onCourseInfoReceived, including the large picture URI for the photo.
            schoolDao.insertCourses(response.lessons.map {
                CourseEntity(
                    0L,
                    sid = it.sid,
                    courseId = it.courseId,
                    timeTag = it.timeTag,
                    masterUid = it.masterUID,
                    status = it.status.toInt(),
                    type = it.type.toInt(),
                    attribute = it.attribute,
                    expiryTime = it.expiryTime,
                    courseName = it.courseName,
                    autoTeacherUid = it.autoAppointTeacherUID,
                    autoTeacherName = it.autoAppointTeacherName,
                    photoUrl = PictureUtils.parserAvatar(it.coursePhotoURL.orEmpty())?.lPicUri
                        ?: "",
                    brief = it.courseBrief,
                    createTime = it.courseCreateTime.toLong(),
                    courseware = it.courseCourseWare
                )
            }.toMutableList())
            // Only when the AppUtils flag check passes. Type 1 courses that already have a cluster
            // config under (courseId, 0) are handed to checkLocalClusterInfo as
            // ClusterMicroInfo(courseId, 0). Inside clusterController the receiver is the cluster
            // controller, which is why checkLocalClusterInfo is called without a qualifier.
            if (AppUtils.isClassIn()) {
                clusterController {
                    val courseInfoList = response.lessons.filter { courseInfo ->
                        //课程类型为1 && 课程id在集群中
                        (courseInfo.type.toInt() == 1) && (ControlFactory.mClusterController?.getClusterWithConfig(
                            courseInfo.courseId,
                            0
                        ) != null)
                    }.map {
                        ClusterMicroInfo(it.courseId, 0)
                    }
                    checkLocalClusterInfo(courseInfoList)
                }
            }
            // Ids the server failed to return are requested again through syncCourseInfo, in
            // chunks of at most 250. Those replies come back through this same handler.
            if (response.ids.isNotEmpty()) {
                syncCourseInfo(response.sid, response.ids.asList())
            }
        }
    }

    private fun onCourseInfoChangedNotify(response: CourseInfoResponse) {
        logInfo("onCourseInfoChangedNotify==>")

        // Patches the listed fields in place instead of inserting a new row. photoUrl takes
        // coursePhotoURL as received, whereas the insert paths store the parsed large picture URI.
        // Fields outside this block, such as masterUid and expiryTime, keep their stored values.
        schoolDao.updateCourse(response.courseInfo.sid,
            response.courseInfo.courseId,
            {
                timeTag = response.courseInfo.timeTag
                status = response.courseInfo.status.toInt()
                attribute = response.courseInfo.attribute
                courseName = response.courseInfo.courseName
                photoUrl = response.courseInfo.coursePhotoURL
                autoTeacherUid = response.courseInfo.autoAppointTeacherUID
                autoTeacherName = response.courseInfo.autoAppointTeacherName
                brief = response.courseInfo.courseBrief
            })

    }

    /**
     *  批量课节信息
     */
    private fun onBatchClassInfoReceived(response: ClassMemberResponse) {
        if (response.resultCode == response.SUCCESS_CODE) {
            logInfo("批量获取课节信息==>${response.rooms.size} errorId = ${response.lessonLites.size}")

            // Before storing anything, asks the cluster controller for each room's cluster config
            // by cid and class type, one call per room.
            response.rooms.forEach { room ->
                clusterController {
                    getClusterWithConfig(room.classInfo.cid, room.classInfo.type)
                }
            }

            //批量插入班级数据
            response.rooms.groupBy {
                //将班级分类为按课程分组
                it.courseId
            }.forEach { (courseId, list) ->
                //批量插入班级数据
                schoolDao.insertClasses(list.map {
                    // A batch may span several courses, and buildClassEntity needs the course id.
                    // Rooms are therefore grouped by course, and each group is stored with one
                    // insertClasses call, with sid taken from the reply.
                    buildClassEntity(response.sid, courseId, it.classInfo)
                }.toMutableList())
            }
            //按课程重新同步获取失败的课节
            if (response.lessonLites.isNotEmpty()) {
                // Lessons the server failed to return (lessonLites) are regrouped by course and
                // re-requested through syncClassInfo, at most 250 ids per request.
                response.lessonLites.groupBy { it.courseId }.forEach { (key, value) ->
                    syncClassInfo(
                        response.sid,
                        key,
                        value.map { lite -> lite.cid })
                }
            }
        }
    }

    /**
     *  课程关系信息,更新课程、课节和课节vod信息
     */
    private fun onCourseRelationInfoReceived(response: ClassInfoResponse) {
        if (response.resultCode == response.SUCCESS_CODE) {
            logInfo("onCourseRelationInfoReceived==> courseRelationInfo")
            // Stores the three parts of a course relation reply: the course row, then the lesson
            // rows and lesson vod rows collected from classRelationInfos. A reply without info
            // stores nothing; a missing courseInfo skips only the course row.
            response.info?.also { relations ->
                relations.courseInfo?.also {
                    val entity = CourseEntity(
                        0L,
                        sid = it.sid,
                        courseId = it.courseId,
                        timeTag = it.timeTag,
                        masterUid = it.masterUID,
                        status = it.status.toInt(),
                        type = it.type.toInt(),
                        attribute = it.attribute,
                        expiryTime = it.expiryTime,
                        courseName = it.courseName,
                        autoTeacherUid = it.autoAppointTeacherUID,
                        autoTeacherName = it.autoAppointTeacherName,
                        photoUrl = PictureUtils.parserAvatar(it.coursePhotoURL.orEmpty())?.lPicUri
                            ?: "",
                        brief = it.courseBrief,
                        createTime = it.courseCreateTime.toLong(),
                        courseware = it.courseCourseWare
                    )
                    schoolDao.insertCourse(entity)
                }

                // Rows are collected first so that lessons and vod entries are each written in one
                // batch call; empty lists skip the DAO entirely.
                val classEntities = mutableListOf<ClassEntity>()
                val classVodEntities = mutableListOf<ClassVodEntity>()

                relations.classRelationInfos.orEmpty().forEach {
                    it.also {
                        // Lesson rows are built inline with the same fields that buildClassEntity
                        // sets, using the relation's sid and course id.
                        it.classInfo?.also { info ->
                            classEntities.add(
                                ClassEntity(
                                    0L,
                                    sid = relations.sid,
                                    courseId = relations.courseId,
                                    cid = info.cid,
                                    timeTag = info.timeTag,
                                    status = info.status.toInt(),
                                    type = info.type.toInt(),
                                    classIndex = info.classIndex,
                                    classAttr = info.classAttribute,
                                    startTime = info.startTime.toLong(),
                                    studyType = info.studyType.toInt(),
                                    prelectTimeLength = info.prelectTimeLength,
                                    prelectResult = info.prelectResult.toInt(),
                                    teacherUid = info.teacherUID,
                                    teacherName = info.teacherName,
                                    className = info.className,
                                    photoUrl = info.photoURL,
                                    notice = info.notice,
                                    brief = info.brief,
                                    userSettings = info.classUserSettingsList
                                )
                            )
                        }
                        // A vod row takes its cid from the relation entry, not from classInfo, so
                        // it is stored even when the entry has no classInfo.
                        it.classVodInfo?.also { vod ->
                            classVodEntities.add(
                                ClassVodEntity(
                                    0L,
                                    sid = relations.sid,
                                    courseId = relations.courseId,
                                    cid = it.cid,
                                    timeTag = vod.timeTag,
                                    activity = vod.activity.toInt(),
                                    upload = vod.upload,
                                    download = vod.download
                                )
                            )
                        }
                    }
                }
                if (classEntities.isNotEmpty()) {
                    schoolDao.insertClasses(classEntities)
                }
                if(classVodEntities.isNotEmpty()){
                    schoolDao.insertClassVods(classVodEntities)
                }
            }
        }
    }

    /**
     * 课程购买关系变更通知
     */
    private fun onCourseBuyChangedNotify(response: ClassOperationResponse) {
        // Nothing happens when relation.released equals 1. Otherwise the course relation is
        // fetched again, passing the course snapshot's infoTimeTag, or 0 when no snapshot comes
        // back.
        val isReleased = response.relation.released.toInt() == 1
        logInfo("onCourseBuyChangedNotify==> ${response.sid} ${response.courseId} ${response.relation} isReleased = $isReleased")
        if (!isReleased) {
            val timeTag = snapshotController {
                it.getCourseSnapshot(response.sid, response.courseId)
            }?.infoTimeTag ?: 0L
            requestCourseUserRelation(response.sid, response.courseId, timeTag)
        }
    }

    private fun onReservedNotify(response: StudentListResponse) {}

    /**
     * 课节vod信息变更通知
     */
    private fun onClassVodChangedNotify(response: ClassVodQueryResponse) {
        logInfo("课节vod信息变更通知")

        // Unlike onBatchClassVodReceived, there is no result code check here. For each entry the
        // lesson snapshot's vod info is updated first, then the row is built; vodInfo is expected
        // to be present, since the !! throws otherwise. All rows go into one insertClassVods call,
        // even when the list is empty.
        response.classVodInfos.map { classVodInfo ->

            snapshotController {
                it.updateLessonVod(response.sid, response.courseId, classVodInfo.cid, classVodInfo.vodInfo)
            }
            ClassVodEntity(
                sid = response.sid,
                courseId = response.courseId,
                cid = classVodInfo.cid,
                timeTag = classVodInfo.vodInfo!!.timeTag,
                activity = classVodInfo.vodInfo.activity.toInt(),
                upload = classVodInfo.vodInfo.upload,
                download = classVodInfo.vodInfo.download
            )
        }
            .let {
                schoolDao.insertClassVods(it.toMutableList())
            }
    }

    /**
     *  课程班主任任命通知
     */
    private fun onCourseMasterAppointNotify(response: SignInRecord) {
        logInfo("课程班主任任命通知")
        schoolDao.updateCourse(response.sid, response.courseId,
            {
                masterUid = response.endTime
            })
    }

    /**
     * 课程结课
     */
    private fun onCourseEndNotify(response: LessonRecord) {
        logInfo("课程结课通知")
        schoolDao.updateCourse(response.sid, response.courseId,
            {
                status = response.count
            })
    }

    /**
     * 被任命为课节讲师通知
     */
    private fun onAppointedLessonLecturerNotify(response: ClassRelationResponse) {
        logDebug("handleAppointedLessonLecturerNotify==>")
        // Only the snapshot changes: the handler receives the whole response, and no lesson row is
        // touched here.
        snapshotController(AppointedLessonLecturerSave(response))
    }

    /**
     * 课程信息
     */
    private fun onGroupInfoLogUnused(response: LessonInfoResponse) {
        logInfo("接收到课程信息 -> ${response.rspCode}")
    }

    /**
     *  被任命为课程班主任通知
     */
    private fun onAppointedCourseMasterNotify(response: CourseRelationResponse) {
        logInfo("被任命课程班主任通知")
        // The snapshot is updated first; then the course info and the course's lesson list are
        // requested. Their replies land in onBatchCourseInfoReceived and onMultiClassInfoReceived.
        snapshotController(AppointedCourseMasterHandler(response))
        requestCourseInfos(response.sid, listOf(response.courseId))
        requestCourseLessons(response.sid, response.courseId)
    }

    /**
     * 课程自动购买
     */
    private fun onCourseAutoBuyNotify(response: CourseRelationNotice) {
        logDebug("课程自动购买通知")
        // The snapshot and chat controllers each get their own handler built from the same notice.
        // Nothing is written to the DAO here.
        snapshotController(CourseAutoBuyHandler(response))
        chatController(CourseAutoBuyMessageHandler(response))
    }

    /**
     * 课节角色变更
     */
    private fun onLessonRoleChangedNotify(response: ClassUserRelationResponse) {
        logDebug("课节非固定角色变更通知")
        // Only the lesson snapshot is updated, through LessonRoleChangeUpdater; stored lesson and
        // member rows stay as they are.
        snapshotController(LessonRoleChangeUpdater(response))
    }

    /**
     * 课节信息变更
     */
    private fun onClassInfoChangedNotify(response: ClassInfoResponse2) {
        logInfo("修改课节信息通知 -> sid:${response.sid} classInfo:${response.classInfo}")
        // Notifications with a zero or negative sid or course id are dropped entirely, touching
        // neither snapshot nor row. Otherwise the snapshot handler runs before the row is replaced
        // through buildClassEntity.
        if (response.sid > 0L && response.courseId > 0L) {
            snapshotController(ClassInfoChangedNotifyHandler(response))
            val entity = buildClassEntity(response.sid, response.courseId, response.classInfo)
            schoolDao.insertClass(entity)
        }
    }

    /**
     * 批量学校信息
     */
    private fun onBatchSchoolInfoReceived(response: UserAndIdListResponse) {
        logInfo("接收批量获取学校信息==> code:${response.resultCode} errorIds:${response.ids}")
        // Each returned school is inserted regardless of resultCode. Ids listed as failed are only
        // logged and, unlike failed course ids, not requested again.
        response.users.forEach {
            schoolDao.insertSchool(SchoolEntity(
                0L,
                sid = it.sid,
                timeTag = it.timeTag,
                status = it.status.toInt(),
                authentication = it.authentication.toInt(),
                attribute = it.attribute,
                ownerTrueName = it.ownerTrueName,
                ownerIDCard = it.ownerIDCard,
                ownerMobile = it.ownerMobile,
                name = it.name,
                photoUrl = it.photoUrl,
                notice = it.notice,
                brief = it.brief,
                createTime = it.createTime.toLong(),
                type = it.type.toInt()
            ))

        }
    }

    /**
     * 学校信息
     */
    private fun onSchoolInfoReceived(response: UserInfoResponse) {
        logInfo("接收到学校信息==>")

        // Stored only on success with a user present. schoolInfo's reply callback then reads the
        // school back from the DAO.
        if (response.rspCode == response.SUCCESS_CODE) {
            response.user?.also {
                schoolDao.insertSchool(
                    SchoolEntity(
                        0L,
                        sid = it.sid,
                        timeTag = it.timeTag,
                        status = it.status.toInt(),
                        authentication = it.authentication.toInt(),
                        attribute = it.attribute,
                        ownerTrueName = it.ownerTrueName,
                        ownerIDCard = it.ownerIDCard,
                        ownerMobile = it.ownerMobile,
                        name = it.name,
                        photoUrl = it.photoUrl,
                        notice = it.notice,
                        brief = it.brief,
                        createTime = it.createTime.toLong(),
                        type = it.type.toInt()
                    )
                )
            }

        }
    }

	/** 获得课节用户列表 */
	private fun handleGetClassUserList(response: AttendanceListResponse) {
		// Replaces the stored member list of one lesson with the reply's records. Names and
		// avatars come from the user controller's cached general info, and remarks from the
		// course's cluster members under (courseId, 0). Uids missing from either source are
		// collected and synced afterwards, so later user and cluster packets can fill in the
		// blanks. Failed replies leave the stored list unchanged.
		if (response.rspCode == response.SUCCESS_CODE) {
			logDebug("handleGetClassUserList==> ${response.sid} ${response.courseId} ${response.cid}")

			// A null result from either controller becomes an empty list, so every uid then counts
			// as missing and is synced.
			val userInfos = userController { it.getUserGeneralInfo(response.records.map { r -> r.uid }.toLongArray()) } ?: emptyList()
			val clusterMembers = clusterController { getClusterMembers(response.courseId, 0) } ?: emptyList()
			val noUserInfoUidList = ArrayList<Long>()
			val noClusterMemberUidList = ArrayList<Long>()
			val classMembers = ArrayList<ClassMemberEntity>(response.records.size)

			for (record in response.records) {
				// Each record scans both lists, so the work grows with the number of records times
				// the number of users.
				val userInfo = userInfos.firstOrNull { it.uid == record.uid }
				var userName = ""
				var userIcon = ""
				if (userInfo != null) {
					// nickName gets the user's nickname, or getSecrecyMobile() when the nickname
					// is null or empty. The avatar is the small picture, or empty when absent.
					userName = if (!userInfo.nickName.isNullOrEmpty()) userInfo.nickName.orEmpty() else userInfo.getSecrecyMobile()
					userIcon = userInfo.small.orEmpty()
				} else {
					noUserInfoUidList.add(record.uid)
				}

				var remark = ""
				val clusterMember = clusterMembers.firstOrNull { it.memberUid == record.uid }
				if (clusterMember != null) {
					// name holds the cluster remark. Later, applyUserInfo and applyUserInfoList
					// write into name and avatar of these rows, and applyClusterMemberNicknames
					// writes into nickName.
					remark = clusterMember.remark
				} else {
					noClusterMemberUidList.add(record.uid)
				}

				classMembers.add(ClassMemberEntity(
					id			= 0L,
					schoolId	= record.sid,
					courseId	= record.courseId,
					classId		= record.cid,
					memberUid	= record.uid,
					nickName	= userName,
					name		= remark,
					avatar		= userIcon,
					identity	= record.relation.identity,
					released	= record.relation.released,
					timeTag		= record.relation.timeTag
				))

			}

			// The delete comes before the insert so that members dropped by the server disappear;
			// the reverse order would erase the rows just written. An empty successful reply
			// therefore leaves the lesson with no members.
			schoolDao.delAllClassMember(response.sid, response.courseId, response.cid)
			schoolDao.insertClassMembers(classMembers)

			// 联系人
			if (noClusterMemberUidList.isNotEmpty()) {
				clusterController {
					// Inside clusterController the receiver is the cluster controller, so the log
					// call names this class explicitly.
					this@SchoolController.logDebug("获取课程用户列表 #${noClusterMemberUidList.size}")
					syncMemberInfo(response.courseId, 0, noClusterMemberUidList.toLongArray())
				}
			}

			if (noUserInfoUidList.isNotEmpty()) {
				// Users without cached info are synced in one call that passes all their uids.
				userController { it.syncUserInfo(*noUserInfoUidList.toLongArray()) }
			}
		}
	}

	/** 课程状态变更通知 */
	private fun onCourseStateChangedNotify(statusRecord: TimeTagStatusRecord) {
		logInfo("课程状态变更通知")
		// Only the time tag and status change; other course fields keep their stored values.
		schoolDao.updateCourse(statusRecord.sid, statusRecord.courseId) {
			timeTag = statusRecord.timeTag
			status = statusRecord.status.toInt()
		}
	}

	/** 修改多个课节信息通知 */
	private fun onMultiClassInfoChangedNotify(response: ClassInfoListResponse) {
		logInfo("修改多个课节信息通知")
		val classInfoList = response.classInfoList
		// All lessons go into one insertClasses call. Unlike onClassInfoChangedNotify, no snapshot
		// handler runs here, and sid and course id are not checked.
		val classEntityList = ArrayList<ClassEntity>(classInfoList.size)
		for (classInfo in classInfoList) {
			classEntityList.add(buildClassEntity(response.sid, response.courseId, classInfo))
		}

		schoolDao.insertClasses(classEntityList)
	}

	/** 课节教师任命通知 */
	private fun onLessonLecturerAppointNotify(response: TeacherChangeResponse) {
		logInfo("onLessonLecturerAppointNotify==> 课节教师任命通知")
		// The stored lecturer is patched right away; then the course info and the single lesson
		// are requested again. The lesson reply replaces the whole row through
		// onClassInfoReceived.
		schoolDao.updateClass(response.sid, response.courseId, response.cid) {
			teacherUid = response.teacherId
		}
		//更新课程信息
		requestCourseInfos(response.sid, listOf(response.courseId))
		//更新单个课程
		requestCourseInfo2(response.sid, response.courseId, response.cid)
	}

	/** 学校信息变更通知 */
	private fun onSchoolInfoChangedNotify(response: SchoolInfoResponse) {
		logInfo("学校信息变更通知==>")
		// The whole school row is written from the notify, and then the contacts controller
		// reloads the joined schools, as onSchoolStatusChangedNotify also does after a status
		// change.
		val info = response.schoolInfo
		schoolDao.insertSchool(SchoolEntity(
			id					= 0L,
			sid					= info.sid,
			timeTag				= info.timeTag,
			status				= info.status.toInt(),
			type				= info.type.toInt(),
			authentication		= info.authentication.toInt(),
			attribute			= info.attribute,
			ownerTrueName		= info.ownerTrueName,
			ownerIDCard			= info.ownerIDCard,
			ownerMobile			= info.ownerMobile,
			name				= info.name,
			photoUrl			= info.photoUrl,
			notice				= info.notice,
			brief				= info.brief,
			createTime			= info.createTime.toLong()
		))

		contactsController { requestJoinedSchools() }
	}

	/** 学校状态变更通知 */
	private fun onSchoolStatusChangedNotify(response: StatusRecord) {
		logInfo("学校状态变更通知")
		// Only the status is patched before the joined schools are reloaded.
		schoolDao.updateSchool(response.sid) {
			status = response.status.toInt()
		}
		contactsController { requestJoinedSchools() }
	}

	/** 请求串号详细信息 */
	private fun requestSerialDetail(sn: String, uid: Long, onResult: ((ReceivedMessage) -> Unit)?) {
		logInfo("获取串号详细信息 sn:$sn uid:$uid")
		// The reply goes to onResult, where serialNumberInfo turns it into entities.
		if (isLoginOnline()) {
			sendRequest(67371920, ClassNameRequest(sn, uid), onResult)
		} else {
			logWarn("获取串号详细信息 -> 用户离线，无法发送")
		}
	}

	/** 批量获取学校信息 */
	private fun requestSchoolInfos(sids: LongArray) {
		logInfo("批量获取学校信息 sid:${sids.joinToString(",")}")
		// Unlike requestCourseInfos, there is no sid check or size limit. Packets with this code
		// are stored by onBatchSchoolInfoReceived.
		if (isLoginOnline()) {
			sendRequest(67371968, ClassIdsRequest(sids), null)
		} else {
			logWarn("批量获取学校信息 -> 用户离线，无法发送")
		}
	}

	/**
	 * 更新课程在线人数信息
	 * 课节在线人数
	 */
	private fun updateCourseOnlineCount(sid: Long, courseId: Long) {
		logDebug("更新课程在线人数信息 sid:$sid courseId:$courseId")
		// Recounting depends on the course type. Type 1 refreshes every lesson whose isValid
		// holds, with one statistics request each. Types 3 and 4 refresh only the first lesson the
		// DAO returns. Other types, and courses not stored locally, change nothing.
		val course = schoolDao.getCourseInfo(sid, courseId)
		if (course != null) {
			when (course.type) {
				1 -> {
					val classes = schoolDao.getClassesByCourse(course.sid, course.courseId).filter { it.isValid }
					classes.forEach {
						updateClassOnlineCount(it.sid, it.courseId, it.cid)
					}
				}
				3, 4 -> {
					val classes = schoolDao.getClassesByCourse(course.sid, course.courseId)
					classes.firstOrNull()?.let {
						updateClassOnlineCount(it.sid, it.courseId, it.cid)
					}
				}
			}
		}
	}

	/** 课节在线人数 */
	private fun updateClassOnlineCount(sid: Long, courseId: Long, cid: Long, onResult: ((countInfo: OnlineCountInfo) -> Unit)? = null) {
		logDebug("更新课节在线人数信息 sid:$sid courseId:$courseId cid:$cid")
		// When no statistics come back, nothing is stored, onResult gets an empty 0 / 0 count
		// and no event fires.
		teachTimeStatisticsInfo(sid, courseId, cid) { timeInfo ->
			if (timeInfo != null) {
				val members = timeInfo.memberTimeInfos.orEmpty()
				val memberList = ArrayList<MemberStudyTimeInfo>(members.size)
				members.forEach {
					if (it.identity.toInt() in arrayOf(1, 3, 4)) {
						memberList.add(it)
					}
				}
				val total = memberList.size
				// For example, members with identities 1, 2 and 4 give total 2. If the identity-4
				// member has firstEnterTime 50 and lastExitTime 0, and the identity-1 member has
				// both at 0, online is 1, giving 1 / 2.
				val online = if (memberList.isNotEmpty()) memberList.fold(0) { coun, info -> if (info.firstEnterTime != 0 && info.lastExitTime == 0) coun + 1 else coun } else 0
				val countInfo = OnlineCountInfo(sid, courseId, cid, online, total)
				onlineCounts[cid] = countInfo
				logDebug("教室 $cid 在线人数 $online / $total")
				// onResult runs before the event fires; both receive the same object that is now
				// cached.
				onResult?.invoke(countInfo)
				fireEvent(countInfo)
			} else {
				onResult?.invoke(OnlineCountInfo(sid, courseId, cid, 0, 0))
			}
		}
	}

	private fun requestCourseInfos(sid: Long, courseIds: List<Long>, onResult: ((ReceivedMessage) -> Unit)? = null) {
		logInfo("批量获取课程信息 sid:$sid courseIds:${courseIds.joinToString(",")}")
		if (isLoginOnline()) {
			// Requests with a zero or negative sid, or with more than 255 ids, are dropped without
			// a log; syncCourseInfo keeps its chunks at 250 to stay under this. Packets with this
			// code go to onBatchCourseInfoReceived.
			if (sid > 0L && courseIds.size <= 255) {
				sendRequest(67371050, CourseIdListRequest(sid, courseIds), onResult)
			}
		} else {
			logWarn("批量获取课程信息 -> 用户离线，无法发送")
		}
	}

    // 批量获取课节信息
    suspend fun classInfos(request: LessonIdListRequest) = suspendCancellableCoroutine<ClassMemberResponse> { cont ->
        logInfo("批量获取课节信息")
        // Sends the caller's LessonIdListRequest unchanged, without 250-entry splitting, and
        // resumes with the reply once it is a ClassMemberResponse.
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
        callback: (CallbackResult<List<AddClassResult>>) -> Unit
    ) {
        // classJson is handed to the school repository unchanged, and the per-lesson results come
        // back as a list in the callback.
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
        callback: (CallbackResult<List<AddClassStudentResult>>) -> Unit
    ) {
        // The students list is passed to addClassStudents as given, and the callback receives one
        // result per student from the repository.
        RemoteRepositoryManager.schoolRepository.addClassStudents(sid, courseId, cid, students, callback)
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
        // Returns the repository's createCourse result directly; the callback overload below
        // passes the same arguments in the same order.
        return RemoteRepositoryManager.schoolRepository.createCourse(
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
        RemoteRepositoryManager.schoolRepository.createCourse(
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
        callback: (CallbackResult<List<AddCourseStudentResult>>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.addCourseStudents(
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
        // Meeting-mode members go through the live room repository's addFreeMeetingMembers, not
        // the school repository.
        return RemoteRepositoryManager.liveRoomRepository.addFreeMeetingMembers(sid, courseId, cid, members)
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
        // Callback form of the meeting member call, forwarding the same four arguments plus the
        // callback.
        RemoteRepositoryManager.liveRoomRepository.addFreeMeetingMembers(sid, courseId, cid, members, callback)
    }

    /**
     * Wraps the callback API in suspendCancellableCoroutine. Cancelling the caller does not stop
     * the request, and a resume that arrives after cancellation is ignored by the coroutine
     * library.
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
        // The caller's callback is wrapped in a lambda before it goes to the repository; the
        // result passes through unchanged.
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
        // Temporary classroom members go through the live room repository's
        // addTempClassroomMembers.
        return RemoteRepositoryManager.liveRoomRepository.addTempClassroomMembers(sid, courseId, cid, members)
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
        RemoteRepositoryManager.liveRoomRepository.addTempClassroomMembers(sid, courseId, cid, members, callback)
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
        // The stored row is used only when the row and the lesson snapshot both exist, the
        // snapshot's infoTimeTag is not newer than the row's timeTag, and refresh is false. With
        // snapshot tag 12 and row tag 10 the server is asked; with 10 and 10 the row is returned
        // at once.
        val classInfo = schoolDao.getClassInfo(sid, courseId, cid)
        val snapshot: LessonSnapshotEntity? = snapshotController { it.getLessonSnapshot(sid, courseId, cid) }
        if (classInfo != null && snapshot != null && snapshot.infoTimeTag <= classInfo.timeTag && !refresh) {
            logInfo("<= 本地课节信息")
            callback(classInfo)
        } else {
            // The timeout hands back the old row, which may be null. Whichever of timeout and
            // reply comes first sees job.isActive and answers, and cancelling the job keeps the
            // other from calling back a second time.
            val job = timeout(block = {
                logInfo("<= 课节信息 超时")
                callback(classInfo)
            })
            requestCourseInfo2(sid, courseId, cid) { received ->
                when (received) {
                    is ClassInfoReceivedBody -> {
                        if (job.isActive) {
                            job.cancel()
                            logInfo("<= 课节信息 code:${received.rspCode}")
                            // Any reply code counts as an answer. The row is read back from the
                            // DAO, so a failed reply returns whatever was stored before.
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
        // On timeout the caller gets an empty list. Only a successful reply cancels the timer, so
        // after a failed reply the caller waits for the timeout instead.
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
                    if (received.rspCode == received.SUCCESS_CODE) {
                        if (job.isActive) {
                            job.cancel()
                            // The list is read from the DAO, which handleGetClassUserList rewrites
                            // for packets with this code.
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
        // Makes the same decision as classInfo, but on the vod row and the snapshot's vodTimeTag.
        // The stored row is used only when both exist, the snapshot tag is not newer, and refresh
        // is false.
        val classVod = schoolDao.getClassVod(sid, courseId, cid)
        val snapshot: LessonSnapshotEntity? = snapshotController { it.getLessonSnapshot(sid, courseId, cid) }
        if (classVod != null && snapshot != null && snapshot.vodTimeTag <= classVod.timeTag && !refresh) {
            logInfo("<= 本地课节VOD信息")
            callback(classVod)
        } else {
            val job = timeout(block = {
                logInfo("<= 课节VOD信息 超时")
                callback(classVod)
            })
            // Sends a one-element batch request. A reply with any result code ends the wait and
            // returns the row read back from the DAO.
            requestCourseLiveInfoBatch(sid, courseId, longArrayOf(cid)) { received ->
                when (received) {
                    is ClassVodListResponse -> {
                        if (job.isActive) {
                            job.cancel()
                            logInfo("<= 课节VOD信息 code:${received.resultCode}")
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
        // Returns the repository's result for clearing this student's unread homework count in the
        // course.
        return RemoteRepositoryManager.schoolRepository.clearStudentUnreadHomework(uid, courseId, studentUid)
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
        RemoteRepositoryManager.schoolRepository.clearStudentUnreadHomework(uid, courseId, studentUid, callback)
    }

    /**
     * 创建开放课节
     */
    fun createOpenClass(
        sid: Long,
        params: java.util.HashMap<String, RequestBody>,
        callback: (CallbackResult<CreateOpenClassResult>) -> Unit
    ) {
        // The request parameters are passed as a multipart-style map of RequestBody values,
        // forwarded unchanged.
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
        // Arguments are reordered for the repository: mode moves ahead of courseId, and className
        // comes before onStageCount and members.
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
        // Deletion goes through the repository's deleteLesson with the lessons described in
        // classJson. Stored lesson rows are not changed by this call.
        RemoteRepositoryManager.schoolRepository.deleteLesson(sid, courseId, classJson, callback)
    }

    fun delClassStudent(
        sid: Long,
        courseId: Long,
        cid: Long,
        students: MutableList<String>,
        callback: (CallbackResult<List<DelClassStudentResult>>) -> Unit
    ) {
        // Students are identified by strings here, unlike addClassStudent, which takes
        // StudentAccount objects.
        RemoteRepositoryManager.schoolRepository.deleteClassStudents(sid, courseId, cid, students, callback)
    }

    fun delCourseAudit(
        sid: Long,
        courseId: Long,
        students: MutableList<String>,
        callback: (CallbackResult<List<DelCourseAuditResult>>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.deleteCourseAudit(sid, courseId, students, callback)
    }

    fun delCourseStudent(
        sid: Long,
        courseId: Long,
        students: MutableList<String>,
        callback: (CallbackResult<List<DelCourseStudentResult>>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.deleteCourseStudents(sid, courseId, students, callback)
    }

    /**
     * 删除课程老师
     */
    suspend fun deleteCourseTeacher(
        sid: Long,
        courseId: Long,
        teacherUid: Long
    ): CallbackResult<Any> {
        // Returns the repository result for removing this teacher uid from the course.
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

    fun editClass(sid: Long, courseId: Long, classJson: String, callback: (CallbackResult<List<EditClassResult>>) -> Unit) {
        // Like addClass, takes the edited lessons as a JSON string and forwards it unchanged.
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
        // Returns the repository's editCourse result directly. Unlike addCourse, there is no
        // coverUrl argument.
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
        callback: (CallbackResult<List<EditOpenClassResult>>) -> Unit
    ) {
        // Forwards the edited open-lesson parameters map unchanged with the school id.
        RemoteRepositoryManager.schoolRepository.editOpenClass(sid, params, callback)
    }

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
        // The caller's callback is wrapped in a lambda before it goes to the repository, mirroring
        // addSchoolAuthentication.
        RemoteRepositoryManager.schoolRepository.editSchoolAuthentication(
            sid,
            params
        ) { result -> callback(result) }
    }

    /**
     *  获取有效会议
     */
    suspend fun effectiveMeetings() = suspendCancellableCoroutine<List<ClassEntity>> { continuation ->
        effectiveMeetings {
            continuation.resume(it)
        }
    }

    /**
     * 获取有效的会议
     * 参数：callback 回调
     */
    fun effectiveMeetings(
        callback: (List<ClassEntity>) -> Unit
    ) {
        logInfo("=> 获取有效会议")
        // Meeting lessons come from the snapshot controller, and a null from it counts as none.
        // With no snapshots the caller gets an empty list without the DAO being read.
        val snapMeetins = snapshotController { it.getMeetingSnapshots() }
        val localList = snapMeetins ?: emptyList()

        if (localList.isEmpty()) {
            logInfo("<= 未找到有效会议")
            callback(emptyList())
        }//没有有效数据
        else {
            val result = schoolDao.getEffectiveMeetings()
            // Only computed when the counts match, since && stops early. A snapshot needs a sync
            // when its infoTimeTag is newer than the stored row's timeTag, or when its
            // prelectStatus differs from prelectResult; snapshots without a stored row add nothing
            // to this flag.
            val isNeedSync =
                localList.size == result.size
                        && localList.fold(false) { acc, item ->
                    var needSync = acc
                    schoolDao.getClassInfo(item.schoolId, item.courseId, item.lessonId)?.apply {
                        if (item.infoTimeTag > this.timeTag || item.prelectStatus != this.prelectResult) {
                            needSync = true
                        }
                    }
                    needSync
                }
            // Reads as (counts match and nothing is stale) or offline. Three snapshots, three rows
            // and no newer tags return the rows at once, while two rows for three snapshots
            // trigger a sync when online. Offline, the local rows are returned whatever their
            // state.
            if (result.size == localList.size && !isNeedSync || !isLoginOnline()) {//数据一致或离线时直接返回
                logInfo("<= 有效会议 ${result.size}/${localList.size} or online:${isLoginOnline()}")
                callback(result)
            } else {
                // The sync runs on Dispatchers.Default, grouped by school and course so that each
                // syncClassInfo call covers one course. The callback then gets the effective
                // meetings read from the DAO.
                launch(Dispatchers.Default) {
                    // 同步本地会议信息后回调
                    localList.groupBy { it.schoolId }.forEach { school ->
                        school.value.groupBy { it.courseId }.forEach { course ->
                            syncClassInfo(school.key, course.key, course.value.map { it.lessonId })
                        }
                    }
                    callback(schoolDao.getEffectiveMeetings())
                }
            }
        }
    }

    /**
     *  结束课堂
     *  @param sid 学校ID
     *  @param courseId 课程ID
     *  @param callback 回调
     */
    fun endCourse(sid: Long,
                  courseId: Long,
                  callback: ((CallbackResult<String>) -> Unit)) {
        // Ends the course on the server through the school repository; stored course rows are not
        // changed by this call.
        RemoteRepositoryManager.schoolRepository.endCourse(sid, courseId, callback)
    }

    /**
     *  获取所有课程
     */
    fun getAllCourses() = schoolDao.getCourses(true)

    /**
     *  获取班级中的助教信息
     *  @param schoolId 学校ID
     *  @param courseId 课程ID
     *  @param classId  课堂ID
     */
    fun getClassAssistants(schoolId: Long,
                           courseId: Long,
                           classId: Long)
        = schoolDao.getClassMembersByIdentity(schoolId,
                                              courseId,
                                              classId,
                                              RoomIdentity.ASSISTANT.value)

    /**
     *  获取云盘推流需要的云盘名字
     */
    fun getClassCloudName(sid: Long, cid: Long, callback: (CallbackResult<ClassCloudName>) -> Unit) {
        // Fetches the cloud name for the lesson from the school repository; nothing is cached
        // here.
        RemoteRepositoryManager.schoolRepository.getClassCloudName(sid, cid, callback)
    }

    /**
     *  获取所有的课程信息
     *  @result  所有课程的信息
     */
    fun getClassInfo() = schoolDao.getAllClasses()

    /**
     *  获取某个课程的课堂信息
     *  @param  sid 学校ID
     *  @param  courseId 课程ID
     */
    fun getClassInfo(sid: Long, courseId: Long) = schoolDao.getClassesByCourse(sid, courseId)

    /**
     *  获取某课程下的某个课程最大课节ID
     */
    fun getClassMaxClassIndex(sid: Long, courseId: Long)
        = schoolDao.getMaxClassIndex(sid, courseId)

    /**
     *  获取课程中的用户列表
     *  @param  schoolId 学校编号
     *  @param  courseId 课程编号
     *  @param  classId  课堂编号
     */
    fun getClassMembers(schoolId: Long,
                        courseId: Long,
                        classId: Long) : List<ClassMemberEntity>
        = schoolDao.getClassMemberList(schoolId, courseId, classId)

    /**
     * 获取课程当前的在线人数信息
     */
    suspend fun getClassOnlineCountInfo(sid: Long, courseId: Long, cid: Long)
                                        = suspendCancellableCoroutine<OnlineCountInfo> { cont ->
        val info = onlineCounts[cid]
        // A cached count answers at once, and the isActive check avoids resuming a cancelled
        // continuation. Without a cached count, a recount runs and resumes with its result, or
        // with 0 / 0 when no statistics arrive.
        if (info != null && cont.isActive) {
            cont.resume(info)
        }
        if (info == null) {
            updateClassOnlineCount(sid, courseId, cid) {
                cont.resume(it)
            }
        }
    }

    /**
     * 获取课程当前的在线人数信息
     */
    fun getClassOnlineCountInfo(sid: Long, courseId: Long, cid: Long, block: ((OnlineCountInfo) -> Unit)?) {
        val info = onlineCounts[cid]
        // The cached object is the one the enter and exit handlers keep changing in place, so a
        // caller holding it sees later changes.
        if (info != null) {
            block?.invoke(info)
        }
        if (info == null) {
            updateClassOnlineCount(sid, courseId, cid) {
                block?.invoke(it)
            }
        }
    }

    /**
     *  获取云盘推流需要的云盘Key
     */
    suspend fun getClassPlaybackKey(sid: Long, cid: Long) =
        RemoteRepositoryManager.schoolRepository.getLessonPlaybackKey(sid, cid)

    /**
     * 获取云盘推流需要的云盘Key
     * @param   sid  学校ID
     * @param   cid  课堂ID
     * @param   callback 获取后的回调
     */
    fun getClassPlaybackKey(sid: Long, cid: Long, callback: (CallbackResult<String>) -> Unit) {
        // Callback form of the playback key lookup; nothing is cached locally.
        RemoteRepositoryManager.schoolRepository.getLessonPlaybackKey(sid, cid, callback)
    }

    /**
     *  获取课堂学员出勤信息
     *  @param  sid  学校ID
     *  @param  courseId  课程ID
     *  @param  cid  课堂ID
     */
    suspend fun getClassStudentAttendInfo(sid: Long, courseId: Long, cid: Long)
                                          = RemoteRepositoryManager.schoolRepository.getCourseLessonStudentAttendance(sid, courseId, cid)
    /**
     *  获取课堂学员出勤信息
     *  @param  sid  学校ID
     *  @param  courseId  课程ID
     *  @param  cid  课堂ID
     *  @param  callback 回调
     */
    fun getClassStudentAttendInfo(sid: Long,
                                  courseId: Long,
                                  cid: Long,
                                  callback: (CallbackResult<List<ClassStudentAttendInfo>>) -> Unit) {
        // Attendance is fetched from the server each time; no attendance data is stored in the
        // DAO.
        RemoteRepositoryManager.schoolRepository.getCourseLessonStudentAttendance(sid, courseId, cid, callback)
    }

    /**
     *  获取班级中的老师信息
     *  @param schoolId 学校ID
     *  @param courseId 课程ID
     *  @param classId  课堂ID
     */
    fun getClassTeachers(schoolId: Long,
                         courseId: Long,
                         classId: Long) = schoolDao.getClassMembersByIdentity(schoolId,
                                                                              courseId,
                                                                              classId,
                                                                              RoomIdentity.LECTURER.value)

    /* 获取课程中的用户列表
     * 参数：sid    学校编号
     * 参数：courseId 课程编号
     * 参数：cid    课堂编号
     * 参数：callback 回调
     * @result 获取的数量
     */
    @Deprecated(message = "使用新的方法代替",
                replaceWith = ReplaceWith("classMembers",
                    "sid","courseId", "cid")
    )
    fun getClassUserList(
        sid: Long,
        courseId: Long,
        cid: Long,
        appointedOnly: Byte,
        callback: (Int) -> Unit
    ) {
        // On timeout the callback gets 0; otherwise the timer is cancelled and the reply's rspCode
        // is passed on.
        val timerId = timeout {
            callback(0)
        }
        requestCourseUsers(
            sid,
            courseId,
            cid,
            appointedOnly
        ) {
            timerId.cancel()
            callback((it as AttendanceListResponse).rspCode)
        }
    }

    /**
     * 获取上课课节在老师或者学生身份中绑定的信息
     * @param schoolId 学校编号
     * @param courseId 课程编号
     * @param lessonId 课节ID
     */
    fun getClassUserRelation(schoolId: Long,
                             courseId: Long,
                             lessonId: Long) = snapshotController { it.getLessonSnapshot(schoolId,
                                                                                         courseId,
                                                                                         lessonId) }

    /**
     *  获取课堂的回放信息
     */
    fun getClassVodInfo(sid: Long, courseId: Long, cid: Long)
        = schoolDao.getClassVod(sid, courseId, cid)

    /**
     *  获取某一个课程信息
     *  @param sid 学校ID
     *  @param courseId 课程ID
     *  @return 获取到的某个课程信息
     */
    internal fun getCourseInfo(sid: Long, courseId: Long) = schoolDao.getCourseInfo(sid, courseId)

    /**
     *  获取某个课程的信息
     *  @param  sid 学校ID
     *  @param  courseId  课程ID
     */
    suspend fun getCourseInfo2(sid: Long, courseId: Long) = suspendCancellableCoroutine<CourseEntity?> { cont ->
        requestCourseInfo(sid, courseId, false) {
            // Resumes with whatever requestCourseInfo delivers with refresh false, so a fresh
            // local row answers without a request.
            cont.resume(it)
        }
    }

    /**
     *  获取某个课程下的课堂列表
     *  @param sid 学校ID
     *  @param  cid  课程ID
     *  @param  isOwner 是否为拥有者
     */
    fun getCourseLessons(sid: Long, cid: Long, isOwner: Boolean): List<ClassEntity> {
        val list = ArrayList<ClassEntity>()
        val ids = ArrayList<Long>()
        // Here cid is a course id: it is passed as the course both to the snapshot lookup and to
        // syncClassInfo. For each lesson snapshot the stored row is used; when the row is missing
        // or older than the snapshot, a placeholder built from the snapshot takes its place and
        // the lesson id is queued for sync.
        ControlFactory.mSnapshotController?.getLessonSnapshots(sid, cid, isOwner)?.forEach {
            var classInfo = schoolDao.getClassInfo(it.schoolId, it.courseId, it.lessonId)
            if (classInfo == null || classInfo.timeTag < it.infoTimeTag) {
                ids.add(it.lessonId)
                classInfo = ClassEntity(
                    sid = it.schoolId,
                    courseId = it.courseId,
                    cid = it.lessonId,
                    status = it.status,
                    type = it.type,
                    startTime = it.startTime.toLong(),
                    prelectResult = it.prelectStatus
                )
            }
            //被管理的课堂也在本课程中显示
            val course = ControlFactory.mSnapshotController?.getCourseSnapshot(classInfo.sid, classInfo.courseId)
            val member = ControlFactory.mSnapshotController?.getLessonSnapshot(classInfo.sid, classInfo.courseId, classInfo.cid)
            // A lesson is listed when the course snapshot's isMaster is 1, or when its lesson
            // snapshot has a type other than 4, identity 1 to 4 and released 0. A missing lesson
            // snapshot fails the second test.
            if (course?.isMaster == 1
                || (member?.type != 4
                        && arrayOf(1, 2, 3, 4).contains(member?.identity)
                        && member?.released == 0)
            ) {
                list.add(classInfo)
            }
        }
        // Missing or stale lessons are fetched on Dispatchers.IO after the list is returned. This
        // call therefore answers with placeholders, and the real rows arrive later through
        // onBatchClassInfoReceived.
        if (ids.isNotEmpty()) {//异步获取缺失的课堂信息
            launch(Dispatchers.IO) {
                syncClassInfo(sid, cid, ids)
            }
        }
        return list
    }

    /**
     *  获取课程现有的消息卡片数，课程信息中的有老师身份的课程会生成老师消息卡片，而作为学生身份的课程会生成学生消息卡片
     *  @param uid 用户ID
     *  @param studentCourseIds 学生身份下的课程编号
     *  @param teacherCourseIds 老师身份下的课程编号
     */
    suspend fun getCourseMessageCardExam(
        uid: Long,
        studentCourseIds: List<Long>,
        teacherCourseIds: List<Long>
    ) = RemoteRepositoryManager.cloudDiskRepository.getCourseMessageCards(uid, studentCourseIds.toJson(), teacherCourseIds.toJson())

    /**
     *  获取课程现有的消息卡片数，课程信息中的有老师身份的课程会生成老师消息卡片，而作为学生身份的课程会生成学生消息卡片
     *  @param uid 用户ID
     *  @param studentCourseIds 学生身份下的课程编号
     *  @param teacherCourseIds 老师身份下的课程编号
     *  @param callback 回调，回调中的code为否码
     */
    fun getCourseMessageCardExam(
        uid: Long,
        studentCourseIds: List<Long>,
        teacherCourseIds: List<Long>,
        callback : (CallbackResult<CourseMessageCardResult?>) -> Unit
    ) {
        // Both id lists are turned into JSON strings with the toJson helper before the call, as in
        // the suspend form above.
        RemoteRepositoryManager.cloudDiskRepository.getCourseMessageCards(uid, studentCourseIds.toJson(), teacherCourseIds.toJson(), callback)
    }

    /**
     *  获取一个课程可以有的总成员数
     *  @param sid 学校ID
     *  @param courseId 课程ID
     */
    suspend fun getCourseStudentNum(sid: Long, courseId: Long) =
        RemoteRepositoryManager.schoolRepository.getCourseMaxStudents(sid, courseId)

    /**
     *  获取一个课程可以有的总成员数
     *  @param sid 学校ID
     *  @param courseId 课程ID
     *  @param callback 回调
     */
    fun getCourseStudentNum(sid: Long, courseId: Long, callback: (CallbackResult<CourseStudentNum>) -> Unit) {
        // Callback form of getCourseMaxStudents; the limit is not cached here.
        RemoteRepositoryManager.schoolRepository.getCourseMaxStudents(sid, courseId, callback)
    }

    /**
     *  获取课程中的老师角色列表
     *  @param  sid    学校编号
     *  @param  courseId    课程编号
     */
    suspend fun getCourseTeachers(sid: Long, courseId: Long) =
        RemoteRepositoryManager.schoolRepository.getCourseTeachers(sid, courseId)

    /**
     *  获取课程中的老师角色列表
     *  @param  sid    学校编号
     *  @param  courseId    课程编号
     *  @param  callback 回调
     */
    fun getCourseTeachers(sid: Long,
                          courseId: Long,
                          callback: (CallbackResult<List<CourseTeacher>>) -> Unit) {
        // The teacher list comes from the server; the local member table is not consulted.
        RemoteRepositoryManager.schoolRepository.getCourseTeachers(sid, courseId, callback)
    }

    /**
     * 获取课程中绑定的用户信息
     * @param schoolId 学校ID
     * @param courseId 课程ID
     */
    fun getCourseUserRelation(schoolId: Long, courseId: Long)
        = snapshotController { it.getCourseSnapshot(schoolId, courseId) }

    /**
     *  获取双课堂的课堂信息
     */
    fun getDoubleClassInfo() : List<ClassEntity> {
        val list = ArrayList<ClassEntity>()
        //需要同步的课节列表
        val needFix = ArrayList<LessonSnapshotEntity>()
        // Every double-class lesson snapshot yields one list item: the stored row, or a
        // placeholder built from the snapshot when no row exists. Stale rows are still returned
        // but are queued for a refresh, like missing ones.
        snapshotController(DoubleClassLessonsQuery)?.forEach { lesson ->
            var classInfo = schoolDao.getClassInfo(lesson.schoolId, lesson.courseId, lesson.lessonId)
            if(classInfo == null) {
                needFix.add(lesson)
                classInfo = ClassEntity(
                    sid = lesson.schoolId,
                    courseId = lesson.courseId,
                    cid = lesson.lessonId,
                    status = lesson.status,
                    type = lesson.type,
                    startTime = lesson.startTime.toLong(),
                    prelectResult = lesson.prelectStatus
                )
            }
            else if (classInfo.timeTag < lesson.infoTimeTag) {
                needFix.add(lesson)
            }
            list.add(classInfo)
        }
        if(needFix.isNotEmpty()) {
            launch(Dispatchers.IO) {
                // Runs on Dispatchers.IO after the list is returned. Lessons are grouped by school
                // because each batch request carries one sid.
                needFix.groupBy {
                    it.schoolId
                }.forEach { school ->
                    //拉取课堂信息
                    val lessons = ArrayList<LessonIdInfo>()
                    school.value.groupBy {
                        it.courseId
                    }.forEach { course ->
                        course.value.map {
                            it.lessonId
                        }.let { lessonIds ->
                            for (i in (lessonIds.indices) step 250) {
                                // Lesson ids of one course are cut into LessonIdInfo chunks of at
                                // most 250. For example, 600 lessons of one course give chunks of
                                // 250, 250 and 100, sent together in a single request.
                                val needSub = i + 250
                                val maxEnd = if (needSub < lessonIds.size) needSub else lessonIds.size
                                lessons.add(LessonIdInfo(course.key, lessonIds.subList(i, maxEnd)))
                            }
                        }
                    }
                    for (i in (lessons.indices) step 250) {
                        val needSub = i + 250
                        val maxEnd = if (needSub < lessons.size) needSub else lessons.size
                        // Each request carries at most 250 LessonIdInfo entries of one school, the
                        // limit used by the other batch callers.
                        requestCoursesBatch(school.key, lessons.subList(i, maxEnd))
                    }
                }
            }

        }
        return list
    }

    /**
     *  获取有效的课堂信息
     *  @param  offset  查询偏移
     */
    fun getEffectiveClassInfo(offset: Long) = schoolDao.getEffectiveClassInfo(offset)

    /**
     *  获取有效的课程
     *  @param sid         学校ID
     *  @param courseId    课程ID
     *  @return  获取有效的课程
     */
    fun getEffectiveLessons(sid: Long, courseId: Long) : List<ClassEntity> {
        // Keeps the stored lessons of the course that have status 1 and prelectResult 1 or 2. It
        // reads the DAO only and never sends a request.
        return getClassInfo(sid, courseId).filter {
            it.status == 1 && intArrayOf(1, 2).contains(it.prelectResult)
        }
    }

    /**
     *  获取过期的课程数目
     *  @return 获取到的课程数目
     */
    fun getExpiryCourseCount() : Long {
        val expiryCount = snapshotController { it.getExpiryCourseCount() } ?: 0L
        // 公开课单独统计
        // Ended lessons of public courses are counted separately and added. If the lambda does
        // not run, publicCount stays 0.
        val publicCount = Ref.IntRef()
        snapshotController(ExpiringPublicLessonCounter(publicCount))
        // For example, 5 expired courses and 2 ended public lessons give 7.
        return expiryCount + publicCount.element
    }

    /**
     * 获取所选文件的信息
     * @param uid 用户ID
     * @param userFileIds 文件ID的集合
     */
    suspend fun getFileids(uid: Long, userFileIds: LongArray)
                          = RemoteRepositoryManager.schoolRepository.getCloudFileIds(uid, userFileIds)

    /**
     * 获取所选文件的信息
     * @param uid 用户ID
     * @param userFileIds 文件ID的集合
     * @param callback 回调
     */
    fun getFileids(uid: Long, userFileIds: LongArray,
                   callback: (CallbackResult<List<SourceFileId>>) -> Unit) {
        // Callback form of getCloudFileIds, passing the file id array unchanged.
        RemoteRepositoryManager.schoolRepository.getCloudFileIds(uid, userFileIds, callback)
    }

    // Courses missing locally or older than their snapshot are synced from the server;
    // otherwise the local list is broadcast right away.
    fun getHistoryCourse(sid:Long,cid:Long):List<CourseEntity>{
        val list = arrayListOf<CourseEntity>()
        val needSyncList = arrayListOf<CourseSnapshotEntity>()
        snapshotController {
            // Snapshots come from getExpiryCourseSnapshots(sid, cid). A stored course is kept even
            // when stale and is only queued; a missing one becomes a toCourseEntity placeholder.
            it.getExpiryCourseSnapshots(sid,cid).forEach { courseData->
                var courseInfo = getCourseInfo(courseData.schoolId,courseData.courseId)
                if (courseInfo == null){
                    courseInfo = toCourseEntity(courseData)
                    needSyncList.add(courseData)
                }else{
                    if(courseInfo.timeTag < courseData.infoTimeTag)
                        needSyncList.add(courseData)
                }
                list.add(courseInfo)
            }
        }
        if (needSyncList.isNotEmpty()){
            // Ids are grouped by school and deduplicated before syncCourseInfo, which requests
            // them in chunks of 250.
            needSyncList.groupBy { it.schoolId }.apply {
                forEach {entry->
                    syncCourseInfo(entry.key,entry.value.map { it.courseId }.distinct())
                }
            }
        }else {
            fireEvent(CourseMultiUpdateEvent(list))
        }
        return list
    }

    suspend fun getJoinedSchoolList(uid:Long):CallbackResult<JoinedSchoolInfo>{
        // Returns the repository result directly; the overload below also accepts a null callback.
        return RemoteRepositoryManager.schoolRepository.getJoinedSchoolList(uid)
    }

    fun getJoinedSchoolList(uid: Long,callback:((CallbackResult<JoinedSchoolInfo>)->Unit)?){
        // A null callback becomes an empty lambda because the repository takes a non-null one; the
        // same pattern recurs in the wrappers below.
        RemoteRepositoryManager.schoolRepository.getJoinedSchoolList(uid,callback ?: {})
    }

    suspend fun getFiles(uid:Long,fileIds:LongArray): CallbackResult<List<HomeWorkFile>> {
        return RemoteRepositoryManager.schoolRepository.getCloudFileInfo(uid,fileIds)

    }

    fun getFiles(uid: Long,fileIds:LongArray,callback:((CallbackResult<List<HomeWorkFile>>)->Unit)?) {
        RemoteRepositoryManager.schoolRepository.getCloudFileInfo(uid,fileIds,callback ?: {})
    }

    suspend fun getMySchoolList(uid: Long):CallbackResult<MySchoolListResponse>{
        return RemoteRepositoryManager.schoolRepository.getMySchoolList(uid)
    }

    fun getMySchoolList(uid:Long,callback: ((CallbackResult<MySchoolListResponse>) -> Unit)?){
        RemoteRepositoryManager.schoolRepository.getMySchoolList(uid,callback ?: {})
    }

    fun getMultipleSchoolInfo(schoolIds:LongArray):List<SchoolEntity>{
        // The DAO result may be null, and orEmpty turns that into an empty list.
        return schoolDao.getMultipleSchoolInfo(schoolIds).orEmpty()
    }

    suspend fun getHomeWorkList(uid: Long,page:Int,perpage:Int):CallbackResult<HomeWorkArrayInfo>{
        // page and perpage are forwarded unchanged, so paging rules are set by the repository.
        return RemoteRepositoryManager.schoolRepository.getUserHomeworkList(uid,page,perpage)
    }

    fun getHomeWorkList(uid: Long,page:Int,perpage:Int,callback:( (CallbackResult<HomeWorkArrayInfo>) -> Unit)?){
        RemoteRepositoryManager.schoolRepository.getUserHomeworkList(uid,page,perpage,callback ?: {})
    }

    suspend fun getNoticeHomeworkList(uid:Long,studentCourseIds:List<Long>,teacherCourseIds:List<Long>)
    :CallbackResult<NoticeHomeworkList> {
        // Both id lists are serialized with toJson before the call, as in
        // getCourseMessageCardExam.
        return RemoteRepositoryManager.schoolRepository.getHomeworkMessageList(
            uid,studentCourseIds.toJson(),teacherCourseIds.toJson())
    }

    fun getNoticeHomeworkList(uid:Long
        ,studentCourseIds:List<Long>,teacherCourseIds:List<Long>
        ,callback:((CallbackResult<NoticeHomeworkList>)->Unit)?) {
        RemoteRepositoryManager.schoolRepository.getHomeworkMessageList(
            uid,studentCourseIds.toJson(),teacherCourseIds.toJson(),callback ?: {})
    }

    suspend fun getNoticeThNum(uid:Long,courseId: Long): CallbackResult<NoticeThNum> {
        // Calls the repository's getTeacherUnreviewedHomeworkCount for the course and returns its
        // result.
        return RemoteRepositoryManager.schoolRepository.getTeacherUnreviewedHomeworkCount(uid,courseId)
    }

    fun getNoticeThNum(uid: Long,courseId:Long,callback: ((CallbackResult<NoticeThNum>) -> Unit)?){
        RemoteRepositoryManager.schoolRepository.getTeacherUnreviewedHomeworkCount(uid,courseId,callback ?: {})
    }

    suspend fun getOpenCourseInfo(uid:Long ,courseId:Long): CallbackResult<OpenCourseInfo> {
        return RemoteRepositoryManager.schoolRepository.getOpenCourseInfo(uid,courseId)
    }

    fun getOpenCourseInfo(uid: Long ,courseId:Long,callback: ((CallbackResult<OpenCourseInfo>)->Unit)?){
        RemoteRepositoryManager.schoolRepository.getOpenCourseInfo(uid,courseId,callback ?: {})
    }

    suspend fun getOpenCourseUrl(sid:Long,courseId: Long): CallbackResult<OpenCourseUrl> {
        return RemoteRepositoryManager.schoolRepository.getOpenCourseUrl(sid,courseId)
    }

    fun getOpenCourseUrl(sid:Long,courseId: Long,callback: ((CallbackResult<OpenCourseUrl>)->Unit)?){
        RemoteRepositoryManager.schoolRepository.getOpenCourseUrl(sid,courseId,callback ?: {})
    }

    suspend fun getOpenClassUrl(sid:Long,courseId: Long,cid:Long): CallbackResult<OpenClassUrl> {
        return RemoteRepositoryManager.schoolRepository.getOpenClassUrl(sid,courseId,cid)
    }

    fun getOpenClassUrl(sid:Long,courseId: Long,cid:Long,callback: ((CallbackResult<OpenClassUrl>)->Unit)?){
        RemoteRepositoryManager.schoolRepository.getOpenClassUrl(sid,courseId,cid,callback ?: {})
    }

    suspend fun getMeetingClassUrl(sid:Long,courseId: Long,cid:Long): CallbackResult<MeetingClassUrl> {
        return RemoteRepositoryManager.schoolRepository.getMeetingUrl(sid,courseId,cid)
    }

    fun getMeetingClassUrl(sid:Long,courseId: Long,cid:Long,callback: ((CallbackResult<MeetingClassUrl>)->Unit)?){
        RemoteRepositoryManager.schoolRepository.getMeetingUrl(sid,courseId,cid,callback ?: {})
    }

    fun getLearnReportUrl(sid:Long,cid:Long,uid:Long, identity:Int,language:String
                          ,callback: ((CallbackResult<LearnReportUrl>)->Unit)?) {
        RemoteRepositoryManager.schoolRepository.getLearnReportUrl(sid,cid,uid,identity,language,callback ?: {})
    }


    fun getPlaybackData(schoolId: Long,memberUid:Long,courseIds:LongArray,lessonIds:LongArray,callback: ((CallbackResult<List<LessonPlaybackData>>)->Unit)?) {
        // Gson writes the id arrays as JSON arrays, for example [3,7], before they reach the
        // repository.
        RemoteRepositoryManager.schoolRepository.getCourseLessonVideoProgress(schoolId,Gson().toJson(courseIds),Gson().toJson(lessonIds),memberUid,callback ?: {})
    }

    suspend fun getPlaybackData(schoolId:Long,memberUid: Long,courseIds:LongArray,lessonIds:LongArray):CallbackResult<List<LessonPlaybackData>> {
        return RemoteRepositoryManager.schoolRepository.getCourseLessonVideoProgress(schoolId,Gson().toJson(courseIds),Gson().toJson(lessonIds),memberUid)
    }


    fun getPlaybackDataByUid(uid: Long,lessonIds:LongArray,callback: ((CallbackResult<List<LessonPlaybackData>>)->Unit)?) {
        // Same JSON encoding of lesson ids as getPlaybackData, keyed by uid only.
        RemoteRepositoryManager.schoolRepository.getLessonPlaybackProgressByUid(uid,Gson().toJson(lessonIds),callback ?: {})
    }

    suspend fun getPlaybackDataByUid(uid:Long,lessonIds:LongArray):CallbackResult<List<LessonPlaybackData>>{
        return RemoteRepositoryManager.schoolRepository.getLessonPlaybackProgressByUid(uid,Gson().toJson(lessonIds))
    }

    fun getLivePlaybackInfo(sid:Long, courseId:Long, cid:Long, memberUid:Long,
                            callback: ((CallbackResult<ClassPlaybackInfo>) -> Unit)?) {
        // Fetches the playback URL for one member of one lesson; nothing is stored.
        RemoteRepositoryManager.schoolRepository.getLivePlaybackUrl(sid,courseId,cid,memberUid,callback ?: {})
    }

    // Collects courses from course snapshots and from lesson snapshots; courses missing locally
    // or older than their snapshot are synced in the background.
    fun getLearningCourses():List<CourseEntity>{
        val list = arrayListOf<CourseEntity>()
        val needSyncList = arrayListOf<CourseEntity>()
        snapshotController{
            // First source: course snapshots due for refresh. A stored course is kept; a missing
            // one becomes a placeholder built from the snapshot. Missing or stale courses are
            // queued for sync.
            it.getCourseSnapshotsToRefresh().forEach { courseData->
                var localCourse = getCourseInfo(courseData.schoolId,courseData.courseId)
                if ((localCourse == null) || localCourse.timeTag < courseData.infoTimeTag){
                    if (localCourse == null){
                        localCourse = CourseEntity(
                            0L,
                            sid = courseData.schoolId,
                            courseId = courseData.courseId,
                            status = courseData.status,
                            type = courseData.type,
                            courseName = courseData.courseName
                        )
                    }
                    needSyncList.add(localCourse)
                }
                list.add(localCourse)
            }
        }
        snapshotController {
            // Second source: lesson snapshots selected by the two id pairs, grouped by course.
            // Each course uses the first lesson's sid and type. When no course row exists, a
            // placeholder with status 1 and the course snapshot's name, or an empty name, is built
            // and queued. Stored rows from this source are not compared by time tag.
            it.getLessonSnapshotsByIdPairs(intArrayOf(1,2),intArrayOf(3,4)).groupBy { it.courseId }.apply {
                forEach { entry->
                    val sid = entry.value.first().schoolId
                    val cid = entry.value.first().courseId
                    var course = getCourseInfo(sid,cid)
                    val snapshot = snapshotController { controller -> controller.getCourseSnapshot(sid,cid) }
                    if(course == null)
                    {
                        course = CourseEntity(
                            0L,
                            sid = sid,
                            courseId = cid,
                            status = 1,
                            type = entry.value.first().type,
                            courseName = snapshot?.courseName?:""
                        )
                        needSyncList.add(course)
                    }
                    list.add(course)
                }
            }
        }
        if (needSyncList.isNotEmpty()){
            // The sync is launched after the list is built, so stored or placeholder entries are
            // returned first.
            launch {
                needSyncList.groupBy { it.sid }.apply {
                    forEach {entry->
                        syncCourseInfo(entry.key,entry.value.map { it.courseId }.distinct())
                    }
                }
            }
        }
        // The result is ordered by CourseCreateTimeComparator, so the order in which the two
        // sources added entries does not matter.
        return list.sortedWith(CourseCreateTimeComparator())
    }

    fun getPublicClassInfo(): List<ClassEntity> {
        val publicClassInfo = ArrayList<ClassEntity>()
        val snapshotQueryArray = ArrayList<LessonSnapshotEntity>()
        // Follows the same scheme as getDoubleClassInfo for public lessons: one entry per
        // snapshot, placeholders for missing rows, and missing or stale lessons refreshed in the
        // background.
        snapshotController(PublicClassLessonsQuery)?.also { snapshotList ->
            snapshotList.forEach { snapshot ->
                val queryClass = schoolDao.getClassInfo(snapshot.schoolId,
                    snapshot.courseId, snapshot.lessonId)
                if (queryClass == null) {
                    snapshotQueryArray.add(snapshot)
                    publicClassInfo.add(
                        ClassEntity(
                            sid = snapshot.schoolId,
                            courseId = snapshot.courseId,
                            cid = snapshot.lessonId,
                            status = snapshot.status,
                            type = snapshot.type,
                            startTime = snapshot.startTime.toLong(),
                            prelectResult = snapshot.prelectStatus
                        )
                    )
                } else {
                    if (queryClass.timeTag < snapshot.infoTimeTag) {
                        snapshotQueryArray.add(snapshot)
                    }
                    publicClassInfo.add(queryClass)
                }
            }
        }
        if (snapshotQueryArray.isNotEmpty()) {
            launch(Dispatchers.IO) {
                // 对课节进行查询
                for ((schoolId, schoolSnapshots) in snapshotQueryArray.groupBy { it.schoolId }) {
                    val lessonIdInfos = ArrayList<LessonIdInfo>()
                    for ((courseId, courseSnapshots) in schoolSnapshots.groupBy { it.courseId }) {
                        val lessonIds = courseSnapshots.map { it.lessonId }
                        // 每批最多 250 个课节
                        for (start in lessonIds.indices step 250) {
                            // With 510 ids the chunks are [0, 250), [250, 500) and [500, 510).
                            var end = start + 250
                            if (end >= lessonIds.size) {
                                end = lessonIds.size
                            }
                            lessonIdInfos.add(LessonIdInfo(courseId, lessonIds.subList(start, end)))
                        }
                    }
                    // Then at most 250 of those chunks go into each request for one school.
                    for (start in lessonIdInfos.indices step 250) {
                        var end = start + 250
                        if (end >= lessonIdInfos.size) {
                            end = lessonIdInfos.size
                        }
                        requestCoursesBatch(schoolId, lessonIdInfos.subList(start, end))
                    }
                }
            }
        }
        return publicClassInfo
    }

    fun getRecentStartLessons(offsetTimestamp: Int): List<ClassEntity> {
        val recentStartLessons = ArrayList<ClassEntity>()
        val snapshotQueryArray = ArrayList<LessonSnapshotEntity>()
        // Follows the same scheme for lessons from getRecentLessonSnapshots(offsetTimestamp);
        // getTransferCourses calls it with 0.
        snapshotController { it.getRecentLessonSnapshots(offsetTimestamp) }?.also { snapshotList ->
            snapshotList.forEach { snapshot ->
                val queryClass = schoolDao.getClassInfo(snapshot.schoolId,
                    snapshot.courseId, snapshot.lessonId)
                if (queryClass == null) {
                    snapshotQueryArray.add(snapshot)
                    recentStartLessons.add(
                        ClassEntity(
                            sid = snapshot.schoolId,
                            courseId = snapshot.courseId,
                            cid = snapshot.lessonId,
                            status = snapshot.status,
                            type = snapshot.type,
                            startTime = snapshot.startTime.toLong(),
                            prelectResult = snapshot.prelectStatus
                        )
                    )
                } else {
                    if (queryClass.timeTag < snapshot.infoTimeTag) {
                        snapshotQueryArray.add(snapshot)
                    }
                    recentStartLessons.add(queryClass)
                }
            }
        }
        if (snapshotQueryArray.isNotEmpty()) {
            launch(Dispatchers.IO) {
                // 对课节进行查询
                for ((schoolId, schoolSnapshots) in snapshotQueryArray.groupBy { it.schoolId }) {
                    val lessonIdInfos = ArrayList<LessonIdInfo>()
                    for ((courseId, courseSnapshots) in schoolSnapshots.groupBy { it.courseId }) {
                        val lessonIds = courseSnapshots.map { it.lessonId }
                        // 每批最多 250 个课节
                        for (start in lessonIds.indices step 250) {
                            var end = start + 250
                            if (end >= lessonIds.size) {
                                end = lessonIds.size
                            }
                            lessonIdInfos.add(LessonIdInfo(courseId, lessonIds.subList(start, end)))
                        }
                    }
                    for (start in lessonIdInfos.indices step 250) {
                        var end = start + 250
                        if (end >= lessonIdInfos.size) {
                            end = lessonIdInfos.size
                        }
                        requestCoursesBatch(schoolId, lessonIdInfos.subList(start, end))
                    }
                }
            }
        }
        return recentStartLessons
    }

    suspend fun getRecordClassList(uid: Long, courseId: Long, cid: Long): CallbackResult<RecordClassInfo> {
        // Returns the repository's recorded-lesson list for the user, course and lesson.
        return RemoteRepositoryManager.schoolRepository.getRecordVideoLessons(uid, courseId, cid)
    }

    fun getRecordClassList(uid: Long, courseId: Long, cid: Long, callback: ((CallbackResult<RecordClassInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository.getRecordVideoLessons(uid, courseId, cid, callback ?: {})
    }

    suspend fun getReportAndRecordClassList(uid: Long): CallbackResult<ReportRecordClassInfo> {
        return RemoteRepositoryManager.schoolRepository.getLearnReportAndRecordLessons(uid)
    }

    fun getReportAndRecordClassList(uid: Long, callback: ((CallbackResult<ReportRecordClassInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository.getLearnReportAndRecordLessons(uid, callback ?: {})
    }

    suspend fun getReportClassList(uid: Long, courseId: Long, cid: Long): CallbackResult<ReportClassInfo> {
        return RemoteRepositoryManager.schoolRepository.getUserReportLessons(uid, courseId, cid)
    }

    fun getReportClassList(uid: Long, courseId: Long, cid: Long, callback: ((CallbackResult<ReportClassInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository.getUserReportLessons(uid, courseId, cid, callback ?: {})
    }

    suspend fun getSchoolAuthentication(sid: Long): CallbackResult<SchoolAuthInfo> {
        // Returns the school's authentication info from the repository; nothing is cached.
        return RemoteRepositoryManager.schoolRepository.getSchoolAuthentication(sid)
    }

    fun getSchoolAuthentication(sid: Long, callback: ((CallbackResult<SchoolAuthInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository.getSchoolAuthentication(sid, callback ?: {})
    }

    suspend fun getSchoolCurrency(sid: Long): CallbackResult<SchoolCurrencyInfo> {
        return RemoteRepositoryManager.schoolRepository.getSchoolCurrency(sid)
    }

    fun getSchoolCurrency(sid: Long, callback: ((CallbackResult<SchoolCurrencyInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository.getSchoolCurrency(sid, callback ?: {})
    }

    suspend fun getSchoolSettings(sid: Long): CallbackResult<SchoolSettingsInfo> {
        return RemoteRepositoryManager.schoolRepository.getSchoolSettings(sid)
    }

    fun getSchoolSettings(sid: Long, callback: ((CallbackResult<SchoolSettingsInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository.getSchoolSettings(sid, callback ?: {})
    }

    suspend fun getSchoolTypes(): List<SchoolTypeInfo> {
        // Bridges the callback form below, which delivers the list on the main dispatcher.
        return suspendCancellableCoroutine { continuation ->
            getSchoolTypes { continuation.resume(it) }
        }
    }

    /**
     * 获取学校类型
     */
    fun getSchoolTypes(callback: (List<SchoolTypeInfo>) -> Unit) {
        // The download runs on Dispatchers.IO and the callback on Dispatchers.Main, so callers
        // receive the list on the main thread.
        launch(Dispatchers.Main) {
            val schoolTypes = withContext(Dispatchers.IO) {
                val host = basicController.host
                // The v query parameter carries the current time in milliseconds, making each
                // request URL unique.
                val url = URL("${host}sysshare/custom/schoolType.json?v=${System.currentTimeMillis()}")
                val builder = Request.Builder()
                builder.url(url).method("GET", null)
                val response = try {
                    NetUtils.getHttpClient().newCall(builder.build()).execute()
                } catch (e: IOException) {
                    // A network failure yields an empty list, as do a non-successful response, a
                    // missing body, or a body that ProtocolUtils does not accept as JSON.
                    return@withContext emptyList<SchoolTypeInfo>()
                }
                if (response.isSuccessful) {
                    response.body?.let { body ->
                        val text = AppUtils.getTextFromStream(body.byteStream())
                        if (ProtocolUtils.isJson(text)) {
                            // Kotson's generic fromJson keeps the List<SchoolTypeInfo> type
                            // argument for Gson.
                            return@withContext Gson().fromJson<List<SchoolTypeInfo>>(text)
                        }
                    }
                }
                emptyList()
            }
            callback(schoolTypes)
        }
    }

    suspend fun getSecret(uid: Long): CallbackResult<String> {
        return RemoteRepositoryManager.schoolRepository.getSecret(uid)
    }

    fun getSecret(uid: Long, callback: ((CallbackResult<String>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository.getSecret(uid, callback ?: {})
    }

    /**
     *  查询通过序列号查询学校信息，课程信息和班级信息
     *
     * @param sn 序列号
     * @param callback 回调函数
     *
     */
    @Deprecated("废弃", ReplaceWith("serialNumberInfo"))
    fun getSnDetailedInfo(uid: Long, sn: String, callback: (school: SchoolEntity?, course: CourseEntity?,
                                                            clazz: ClassEntity?) -> Unit) {
        // Forwards its arguments unchanged to serialNumberInfo.
        serialNumberInfo(uid, sn, callback)
    }

    /**
     * 获取历史会议
     * [anchorCid] 锚点CID
     * [limit] 获取条数
     */
    suspend fun historyMeetings(anchorCid: Long, limit: Long): List<ClassEntity> {
        // Bridges the callback form below, which may answer either at once or after
        // historyMeetingsBlock runs.
        return suspendCancellableCoroutine { continuation ->
            historyMeetings(anchorCid, limit) { continuation.resume(it) }
        }
    }
    /**
     * 获取历史会议
     * [anchorCid] 锚点CID
     * [limit] 获取条数
     * [callback] 历史会议数据
     */
    fun historyMeetings(anchorCid: Long, limit: Long, callback: (List<ClassEntity>) -> Unit) {
        // The snapshot history lessons around anchorCid decide what is expected; a null from the
        // snapshot controller counts as none.
        logInfo("=> 获取历史会议 anchorCid:${anchorCid} limit:${limit}")
        /* 快照库所有历史课时 */
        val allHistoryLessons = snapshotController { it.getHistoryLessons(anchorCid, limit) } ?: listOf()
        /* 快照库无历史会议 */
        if (allHistoryLessons.isEmpty()) {
            logInfo("<= 未找到历史会议")
            callback(emptyList())
        } else {
            val historyMeetings = schoolDao.getHistoryMeetings(anchorCid, limit)
            // When the DAO holds a different number of meetings than the snapshot and the user is
            // online, historyMeetingsBlock takes over on Dispatchers.Default with both lists.
            // Otherwise the DAO list is returned as is, even offline with differing counts.
            if (historyMeetings.size != allHistoryLessons.size && isLoginOnline() ) {
                launch(Dispatchers.Default) {
                    historyMeetingsBlock(this, allHistoryLessons, callback, historyMeetings, anchorCid, limit)
                }
            } else {
                logInfo("<= 历史会议 ${historyMeetings.size}/${allHistoryLessons.size} or online:${isLoginOnline()}")
                callback(historyMeetings)
            }
        }
    }
    /**
     * 是否有未结束(正在上课)课程; 本接口不会发起网络请求
     */
    fun hasUnEndLesson(): Boolean {
        // Reads only the snapshot count; a null from snapshotController is treated as 0, giving
        // false.
        return (snapshotController { it.unEndLessonCount() } ?: 0L) > 0L
    }
    /**
     * [sid]/[courseId] 是否有未结束(正在上课)课程; 本接口不会发起网络请求
     * [sid] 学校ID
     * [courseId] 课程ID
     */
    fun hasUnEndLesson(sid: Long, courseId: Long): Boolean {
        // Same check limited to one school and course, again from snapshots only.
        return (snapshotController { it.unEndLessonCount(sid, courseId) } ?: 0L) > 0L
    }


    @ExperimentalUnsignedTypes
    /**
     * 指定时间段课程
     * */
    fun getSpecifiedDateLesson(startTime: Int, endTime: Int, offset: Long, limit: Long): List<ClassEntity> {

        val list = arrayListOf<ClassEntity>()
        val lessonSnap = arrayListOf<LessonSnapshotEntity>()

        // Lesson snapshots in the time window, paged by offset and limit, become list items the
        // same way as in getDoubleClassInfo: the stored row or a placeholder, with missing and
        // stale lessons queued.
        controlFactory.mSnapshotController?.getLessonSnapshots(startTime, endTime, offset, limit)?.forEach { lesson ->
            // 从数据库获取

            var clsOfDb = schoolDao.getClassInfo(lesson.schoolId, lesson.courseId, lesson.lessonId)
            if (clsOfDb == null) {
                clsOfDb = ClassEntity(
                        sid = lesson.schoolId,
                        cid = lesson.lessonId, // 课程编号
                        status = lesson.status, // 课程状态
                        type = lesson.type, // 课程类型
                        prelectResult = lesson.prelectStatus,
                        startTime = lesson.startTime.toLong(), // 开始时间
                        courseId = lesson.courseId
                )
                lessonSnap += lesson // 下载信息
            } else if (clsOfDb.timeTag < lesson.infoTimeTag) lessonSnap += lesson
            list.add( clsOfDb )
        }

        if (lessonSnap.isNotEmpty()) {
            // 有更新的信息需要主动请求
            launch ( Dispatchers.IO ){
                val ACount = 250 // 每组最多存多少个 记录
                // Grouped by school because each request carries one sid. ACount bounds both the
                // number of ids per LessonIdInfo and the number of entries per request.
                lessonSnap.groupBy { it.schoolId }.forEach { (sid, lessonInfos) ->
                    val ids = arrayListOf<LessonIdInfo>()
                    lessonInfos.groupBy { it.courseId }.forEach { (courseId, lessonInfos) ->
                        lessonInfos.map { it.lessonId }.also {
                            // 计算出有多少组
                            val times = when ( (it.size % ACount) == 0 ) {
                                // The group count is a ceiling division: 501 ids give 501 / 250 +
                                // 1 = 3 groups, [0, 250), [250, 500) and [500, 501), while 500 ids
                                // give exactly 2.
                                true -> it.size / ACount
                                false -> (it.size / ACount) + 1
                            }
                            for (i in (0 until times)) {
                                val st = i * ACount // 开始位置
                                val end = if ((st+ACount) < it.size) (st+ACount) else it.size // 结束位置
                                ids.add( LessonIdInfo(courseId, it.subList(st, end)) ) // 本次可用
                            }
                        }
                    }
                    (0 until ids.size step ACount).map {
                        // The map only drives the loop; each step sends up to 250 LessonIdInfo
                        // entries for this school.
                        val end = if ((it+ACount) < ids.size) (it+ACount) else ids.size // 结束位置
                        requestCoursesBatch(sid, ids.subList(it, end)) // 一次最多请求 ACount个课程
                    }
                }
            }
        }

        return list
    }

    fun getSpecifiedDateLessonSum(startTime: Int, endTime: Int): List<LessonCalendarInfo> {
        val list: ArrayList<LessonCalendarInfo> = arrayListOf()
        snapshotController {
            // Passes 0 as offset and 0 as limit. Lessons are grouped by the local calendar day of
            // startTime, with the seconds multiplied by 1000 for the formatter, and groupBy keeps
            // the days in first-seen order.
            it.getLessonSnapshots(startTime, endTime, 0, 0)?.groupBy { dateFormat.format(it.startTime * 1000L) }?.forEach {
                val arr = it.value.map { it.lessonId }.toLongArray()

                // Each day yields the first lesson's start time, the lesson count and the counts
                // of identities 1 to 4. Three lessons with identities 1, 1 and 3 give 3, 2, 0, 1
                // and 0.
                list.add(
                    LessonCalendarInfo(
                        it.value.first().startTime.toLong(),
                        it.value.size,
                        it.value.count { it.identity == 1 },
                        it.value.count { it.identity == 2 },
                        it.value.count { it.identity == 3 },
                        it.value.count { it.identity == 4 }
                    )
                )
            }
        }

        return list
    }


    suspend fun getStudentComment(schoolId: Long, classId: Long): CallbackResult<StudentCommentResult> {
        // Delegates to liveRoomRepository.getTeacherComment, while getTeacherComment below
        // delegates to getStudentComment, so the names cross over at this layer.
        return RemoteRepositoryManager.liveRoomRepository.getTeacherComment(schoolId, classId)
    }

    fun getStudentComment(schoolId: Long, classId: Long, callback: (CallbackResult<StudentCommentResult>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.getTeacherComment(schoolId, classId, callback)
    }

    suspend fun getSubSchoolList(uid: Long): CallbackResult<SubSchoolInfo> {
        return RemoteRepositoryManager.schoolRepository.getSubSchoolList(uid)
    }

    fun getSubSchoolList(uid: Long, callback: (CallbackResult<SubSchoolInfo>) -> Unit) {
        // Callback form of the sub-school list lookup for the user.
        RemoteRepositoryManager.schoolRepository.getSubSchoolList(uid, callback)
    }

    @Deprecated("废弃", ReplaceWith("teachTimeStatisticsInfo"))
    fun getTeachTimeStatisticsInfo(
        sid: Long, courseId: Long, cid: Long, callback: (RoomTeachTimeStatisticsInfo) -> Unit
    ) {
        // Kept for older callers and forwards to teachTimeStatisticsInfo; a null result (timeout)
        // does not reach this non-null callback.
        teachTimeStatisticsInfo(sid, courseId, cid) { it?.let(callback) }
    }

    suspend fun getTeacherComment(schoolId: Long, classId: Long, studentUid: Long): CallbackResult<TeacherCommentInfo> {
        // Delegates to liveRoomRepository.getStudentComment with the student uid.
        return RemoteRepositoryManager.liveRoomRepository.getStudentComment(schoolId, classId, studentUid)
    }

    fun getTeacherComment(
        schoolId: Long, classId: Long, studentUid: Long, callback: (CallbackResult<TeacherCommentInfo>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.getStudentComment(schoolId, classId, studentUid, callback)
    }

    suspend fun getTempClassroomSettings(uid: Long): CallbackResult<TempClassroomSettings> {
        // Fetches the temporary classroom settings for the user through the live room repository.
        return RemoteRepositoryManager.liveRoomRepository.getTempClassroomSettings(uid)
    }

    fun getTempClassroomSettings(uid: Long, callback: (CallbackResult<TempClassroomSettings>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.getTempClassroomSettings(uid, callback)
    }

    fun getTransferCourses(): List<CourseEntity> {
        val courses = arrayListOf<CourseEntity>()
        val loginCourses = arrayListOf<CourseEntity>()
        // Keeps type 1 transfer lessons whose TransferCourseFilter result has a memberStatus other
        // than 0, or for which no result comes back, and then handles each course once.
        snapshotController(TransferLessonsQuery)?.filter { lesson ->
            (snapshotController(TransferCourseFilter(lesson, this))?.let {
                it.memberStatus.toInt() != 0} ?: true) && lesson.type == 1
        }?.groupBy { it.courseId }?.forEach {
            val schoolId = it.value.firstOrNull()?.schoolId ?: 0L
            val courseId = it.key // 课程编号
            val course = getCourseInfo( schoolId, courseId )
            val snap = snapshotController { controller -> controller.getCourseSnapshot( schoolId, courseId ) }
            // A stored course is listed, and queued for sync only when its course snapshot is
            // newer. With no row but a snapshot, a placeholder is listed and queued. With neither,
            // the course is left out.
            if (course != null) {
                loginCourses.add(course)
                // 本地课程信息过期时需要同步
                if (snap != null && course.timeTag < snap.infoTimeTag) courses.add(course)
            } else if (snap != null) CourseEntity(
                sid = snap.schoolId,
                courseId = snap.courseId,
                courseName = snap.courseName,
                type = snap.type,
                status = snap.status
            ).also {
                loginCourses.add( it )
                courses.add( it )
            }
        }
        // 有更新补充更新
        if (courses.isNotEmpty()) launch {
            courses.groupBy { it.sid }.forEach { (sid, courseInfos) ->
                syncCourseInfo(sid, courseInfos.map { it.courseId }.distinct())
            }
        }


        // Assigning rather than appending keeps repeated calls from piling up lessons on the same entity.
        val recentLessons = getRecentStartLessons(0)
        // Each course's lessons are the recent lessons with the same sid and course id, so the
        // recent list is scanned once per course.
        loginCourses.forEach { l ->
            l.lessons = recentLessons.filter { it.sid == l.sid && it.courseId == l.courseId }
        }

        return loginCourses
    }

    fun getWebcastUrl(
        sid: Long, courseId: Long, cid: Long, callback: (CallbackResult<WebcastUrl>) -> Unit
    ) {
        // Fetches the webcast URL for the lesson; nothing is stored.
        RemoteRepositoryManager.schoolRepository.getWebcastUrl(sid, courseId, cid, callback)
    }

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
            .schoolRepository.updateSeatCount(sid, courseId, cid, seatNum, hd, dc)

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
        // seatNum, hd and dc are nullable and forwarded unchanged; the suspend form above calls
        // the same repository method without a callback.
        RemoteRepositoryManager
            .schoolRepository.updateSeatCount(sid, courseId, cid, seatNum, hd, dc, callback)
    }

    override fun onChannelRead(tag: Medusa.ChannelTag, packet: ReceivedPack) {
        // Dispatches by header check code; codes not listed are ignored. Each branch casts the
        // body to the type paired with its code, so a body of another type raises
        // ClassCastException. Several codes match commands sent above, such as 67371014, 67371050
        // and 67371083, so those replies are stored here.
        when (packet.header.checkCode) {
            // 用户基本信息返回
            50397201 -> applyUserInfo(packet.body as UserProfileResponse)
            // 多个用户基本信息返回
            50398144 -> applyUserInfoList(packet.body as UserListResponse)
            // 群成员信息返回
            50724868 -> applyClusterMemberNicknames(packet.body as ClusterMemberDetailsResponse)

            // 学校信息变更通知
            67371011 -> onSchoolInfoChangedNotify(packet.body as SchoolInfoResponse)
            // 学校状态变更通知
            67371013 -> onSchoolStatusChangedNotify(packet.body as StatusRecord)
            // 单个学校信息返回
            67371014 -> onSchoolInfoReceived(packet.body as UserInfoResponse)
            // 课程信息变更通知
            67371043 -> onCourseInfoChangedNotify(packet.body as CourseInfoResponse)
            // 课程状态变更通知
            67371045 -> onCourseStateChangedNotify(packet.body as TimeTagStatusRecord)
            // 课程结束通知
            67371047 -> onCourseEndNotify(packet.body as LessonRecord)
            // 课程信息返回
            67371048 -> onCourseInfoReceived(packet.body as CourseInfoReceivedBody)
            // 课程关系信息返回
            67371049 -> onCourseRelationInfoReceived(packet.body as ClassInfoResponse)
            // 一组课程信息返回
            67371050 -> onBatchCourseInfoReceived(packet.body as CourseSnapshotResponse)
            // 教师分配通知
            67371057 -> onCourseMasterAppointNotify(packet.body as SignInRecord)
            // 成为教师通知
            67371058 -> onAppointedCourseMasterNotify(packet.body as CourseRelationResponse)
            // 班级添加通知
            67371073 -> onAddClassNotify(packet.body as ClassRelationInfoBody)
            // 批量班级添加通知
            67371074 -> onAddMultiClassNotify(packet.body as ClassInfoListBody)
            // 班级信息变更通知
            67371078 -> onClassInfoChangedNotify(packet.body as ClassInfoResponse2)
            // 班级列表信息变更通知
            67371079 -> onMultiClassInfoChangedNotify(packet.body as ClassInfoListResponse)
            // 班级信息返回
            67371080 -> onClassInfoReceived(packet.body as ClassInfoReceivedBody)
            // 课程列表返回
            67371081 -> onMultiClassInfoReceived(packet.body as ClassListResponse)
            // 班级关系信息返回
            67371082 -> handleGetClassUserList(packet.body as AttendanceListResponse)
            // 一组课节信息返回
            67371083 -> onBatchClassInfoReceived(packet.body as ClassMemberResponse)
            // 班级加密串号返回
            67371105 -> onReservedNotify(packet.body as StudentListResponse)
            // 一组班级点播信息返回
            67371120 -> onBatchClassVodReceived(packet.body as ClassVodListResponse)
            // 班级点播信息更新通知
            67371122 -> onClassVodChangedNotify(packet.body as ClassVodQueryResponse)
            // 课程购买或退出通知
            67371154 -> onCourseBuyChangedNotify(packet.body as ClassOperationResponse)
            // 班级自动购买通知
            67371156 -> onCourseAutoBuyNotify(packet.body as CourseRelationNotice)
            // 课节讲师分配通知
            67371159 -> onLessonLecturerAppointNotify(packet.body as TeacherChangeResponse)
            // 成为课节讲师通知
            67371160 -> onAppointedLessonLecturerNotify(packet.body as ClassRelationResponse)
            // 课节角色变更通知
            67371162 -> onLessonRoleChangedNotify(packet.body as ClassUserRelationResponse)

            // 课程用户变更通知
            67371163 -> onCourseUserChangedNotify(packet.body as ActivityRecord)

            // SN 信息查询返回
            67371920 -> onSerialInfoReceived(packet.body as CourseDetailResponse)

            // 全部学校信息返回
            67371968 -> onBatchSchoolInfoReceived(packet.body as UserAndIdListResponse)

            // 教师上课时长统计返回
            67502229 -> onTeachTimeStatisticsReceived(packet.body as RoomTeachTimeStatisticsInfoReceived)

            // 用户进入房间通知
            67502241 -> onEnterRoomNotify(packet.body as EnterRoomNotify)
            // 用户退出房间通知
            67502244 -> onExitRoomNotify(packet.body as ExitRoomNotify)
            // 班级状态变更通知
            67502288 -> onClassStateChangedNotify(packet.body as ModifyClassStatusNotify)
        }
    }

    override fun onInit() {
        // Only a change of logged-in user resets state: loginId takes the new id and the previous
        // user's cached counts are dropped. Calling this again for the same user keeps the cache.
        if (loginId != AccountUtils.getCurrentLoginId()) {
            loginId = AccountUtils.getCurrentLoginId()
            logInfo("the current user has changed to $loginId")

            onlineCounts.clear()
        }
    }

    override fun onLogin() {
        // onInit must run before requestSchoolInfo, because sendRequest sends loginId as the
        // requesting user. The current login id is also passed as the sid here.
        super.onLogin()

        onInit()
        requestSchoolInfo(loginId)
    }

    override fun onRelease() {
        // Pairs with the addObserver call in init, so no packets reach this controller after
        // release.
        super.onRelease()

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
        // Logs every argument before sending. The progress is only sent; nothing is stored
        // locally.
        logInfo(
            "->记录课节回放观看数据 sid:$sid classId:$clientClassId memberId:$memberUid process:$topProcess" +
                " time:$playTime newTime:$playNewTime sum:$videoSumTime"
        )

        return RemoteRepositoryManager
            .schoolRepository.recordPlaybackProgress(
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
            .schoolRepository.recordPlaybackProgress(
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

        // A zero or negative sid does nothing, and the callback is then never called. Otherwise
        // the stored row is returned when it and the course snapshot both exist, the snapshot's
        // infoTimeTag is not newer, and refresh is false; else the server is asked.
        if (sid > 0) {
            val courseInfo = schoolDao.getCourseInfo(sid, courseId)
            val snapshot: CourseSnapshotEntity? = snapshotController { it.getCourseSnapshot(sid, courseId) }
            if (courseInfo != null && snapshot != null && snapshot.infoTimeTag <= courseInfo.timeTag && !refresh) {
                logInfo("<= 本地课程信息")
                callback.invoke(courseInfo)
            } else {
                // On timeout the old row, possibly null, is returned. A CourseSnapshotResponse
                // with any result code cancels the watchdog, and the row is read back from the
                // DAO.
                val watchDog = timeout {
                    logInfo("<= 课程信息 超时")
                    callback.invoke(courseInfo)
                }

                requestCourseInfos(sid, listOf(courseId)) {
                    if (it is CourseSnapshotResponse) {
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
            .schoolRepository.saveHomeworkCloudFile(uid, folderId, fileId)

    fun saveCloudFile(
        uid:Long,
        folderId:Long,
        fileId:Long,
        callback:(CallbackResult<SaveCloudFile>) -> Unit
    ) {
        // Forwards to saveHomeworkCloudFile with the target folder and file ids.
        return RemoteRepositoryManager
            .schoolRepository.saveHomeworkCloudFile(uid, folderId, fileId, callback)
    }

    /**
     * 获取学校信息
     *
     * @param sid 学校 id
     * @param refresh 是否强制刷新
     */
    suspend fun schoolInfo(sid: Long, refresh: Boolean): SchoolEntity? {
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
        // When the local row is fresh, the request is skipped and control falls through to the
        // last callback line. Online, the method returns after sending, and the answer comes from
        // the reply or the watchdog. Offline, the watchdog is cancelled and the stored entity,
        // possibly null, is returned.
        if (schoolEntity != null && snapshot != null && snapshot.timeTag <= schoolEntity.timeTag && !refresh) {
            logInfo("<= 本地学校信息")
        } else {
            val watchDog = timeout {
                logInfo("<= 学校信息 超时")
                callback.invoke(schoolEntity)
            }

            if (isLoginOnline()) {
                val request = SidRequest(sid)
                sendRequest(67371014, request) {
                    if (it is UserInfoResponse) {
                        if (watchDog.isActive) {
                            watchDog.cancel()
                            logInfo("<= 学校信息")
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

        callback.invoke(schoolEntity)
    }

    /**
     * 搜索缓存的班级信息
     *
     * @param condition 搜索条件
     * @return 匹配列表
     */
    fun searchClass(condition: String): List<ClassEntity> {
        // Searches only rows already stored; no request is sent.
        return schoolDao.searchClass(condition)
    }

    /**
     * 查找课程
     * @param offset Long
     * @param limit Long
     * @param searchText String
     * @return List<CourseSimpleInfo>
     */
    @ExperimentalUnsignedTypes
    fun searchCourses(offset: Long, limit: Long, searchText: String): List<CourseSimpleInfo> {
        // Pages through course snapshots matching searchText; a missing snapshot controller or a
        // null result gives an empty list.
        return controlFactory.mSnapshotController?.getCourseSnapshots(offset, limit, searchText)?.map {
            CourseSimpleInfo(it.schoolId,it.courseId,it.courseName)
        }?: emptyList()
    }

    /**
     * 搜索课程
     * @param condition String
     * @return List<CourseEntity>
     */
    fun searchCourses(condition: String):List<CourseEntity>{
        // Searches stored course rows only.
        return schoolDao.searchCourses(condition)
    }

    /**
     * 搜索学校
     * @param condition String
     * @return List<SchoolEntity>
     */
    fun searchSchools(condition:String):List<SchoolEntity>{
        return schoolDao.searchSchools(condition)
    }

    fun serialNumberInfo(uid:Long,sn:String,callback: (SchoolEntity?, CourseEntity?, ClassEntity?) -> Unit) {
        logInfo("=> 串号信息 uid:$uid sn:$sn")
        // On timeout the callback gets three nulls. A reply that is not a success leaves the timer
        // running, so the caller hears back only when it fires.
        val timeOutJob = timeout {
            logInfo("<= 串号信息 超时")
            callback(null,null,null)
        }
        requestSerialDetail(sn,uid){ resp ->
            if (resp is CourseDetailResponse){
                if(timeOutJob.isActive) {
                    logInfo("<= 串号信息 code:${resp.rspCode}")
                    if (ProtocolUtils.isSuccess(resp.rspCode)){
                        timeOutJob.cancel()

                        // The school, the first course and the first lesson of the reply are built
                        // into entities but not stored; any missing part becomes null.
                        val school = resp.user?.let{
                            SchoolEntity(
                                    0L,
                                    it.sid,
                                    it.timeTag,
                                    it.status.toInt(),
                                    it.type.toInt(),
                                    it.authentication.toInt(),
                                    it.attribute,
                                    it.ownerTrueName,
                                    it.ownerIDCard,
                                    it.ownerMobile,
                                    it.name,
                                    it.photoUrl,
                                    it.notice,
                                    it.brief,
                                    it.createTime.toLong())
                        }

                        val course = resp.lessons?.firstOrNull()?.let{
                            CourseEntity(
                                    0L,
                                    it.sid,
                                    it.courseId,
                                    it.timeTag,
                                    it.masterUID,
                                    it.status.toInt(),
                                    it.type.toInt(),
                                    it.attribute,
                                    it.expiryTime,
                                    it.courseName,
                                    it.autoAppointTeacherUID,
                                    it.autoAppointTeacherName,
                                    PictureUtils.parserAvatar(it.coursePhotoURL.orEmpty())?.lPicUri ?: "",
                                    it.courseBrief,
                                    it.courseCreateTime.toLong(),
                                    it.courseCourseWare)
                        }
                        // The lesson takes its sid and course id from the entities built above, or
                        // 0 when those are null, rather than from the lesson record.
                        val classInfo = resp.classInfo?.firstOrNull()?.let{
                            ClassEntity(0L,
                                    school?.sid ?: 0L,
                                    course?.courseId?:0L,
                                    it.cid,
                                    it.timeTag,
                                    it.status.toInt(),
                                    it.type.toInt(),
                                    it.classIndex,
                                    it.classAttribute,
                                    it.startTime.toLong(),
                                    it.studyType.toInt(),
                                    it.prelectTimeLength,
                                    it.prelectResult.toInt(),
                                    it.teacherUID,
                                    it.teacherName,
                                    it.className,
                                    it.photoURL,
                                    it.notice,
                                    it.brief,
                                    it.classUserSettingsList)
                        }
                        callback(school,course,classInfo)
                    }
                }
            }
        }
    }

    /**
     * 设置当前用户默认驾校
     * @param   uid     当前用户Uid
     * @param   sid     学校ID
     * @return CallbackResult<String>
     */
    suspend fun setUserDefaultSchool(uid:Long,sid:Long) = suspendCancellableCoroutine<CallbackResult<String>>{
        // Here it is the continuation, which the repository result resumes.
        RemoteRepositoryManager.schoolRepository.setUserDefaultSchool(uid, sid) { result -> it.resume(result) }
    }

    /**
     * 设置当前用户默认驾校
     * @param   uid     当前用户Uid
     * @param   sid     学校ID
     * @param callback (CallbackResult<String>) -> Unit
     */
    fun setUserDefaultSchool(uid:Long,sid: Long,callback:(CallbackResult<String>) -> Unit) {
        RemoteRepositoryManager.schoolRepository.setUserDefaultSchool(uid, sid) { result -> callback(result) }
    }

    /**
     * 共享云盘文件
     * @param uid Long
     * @param fileId Long
     */
    suspend fun shareCloudFile(uid:Long,fileId:Long) = RemoteRepositoryManager.schoolRepository.shareHomeworkCloudFile(uid, fileId)

    fun shareCloudFile(uid: Long, fileId: Long,callback: (CallbackResult<ShareCloudFile>) -> Unit) {
        // Callback form of shareHomeworkCloudFile for one file.
        RemoteRepositoryManager.schoolRepository.shareHomeworkCloudFile(uid, fileId, callback)
    }

    /**
     * 双向教学，学员变身老师
     * @param sid Long
     * @param courseId Long
     * @param studentUid Long
     */
    suspend fun studentBecomeTeacher(sid:Long,courseId:Long,studentUid:Long) = RemoteRepositoryManager.schoolRepository.studentBecomeTeacher(sid, courseId, studentUid)

    fun studentBecomeTeacher(sid: Long,courseId: Long,studentUid:Long,callback: (CallbackResult<String>.() -> Unit)){
        // The callback runs with the CallbackResult as its receiver, not as a parameter.
        RemoteRepositoryManager.schoolRepository.studentBecomeTeacher(sid, courseId, studentUid, callback)
    }

    /**
     * 双向教学，老师变身学员
     * @param sid Long
     * @param courseId Long
     * @param teacherUid Long
     */
    suspend fun teacherBecomeStudent(sid:Long,courseId:Long,teacherUid:Long) = RemoteRepositoryManager.schoolRepository.teacherBecomeStudent(sid, courseId, teacherUid)

    fun teacherBecomeStudent(sid:Long,courseId:Long,teacherUid:Long,callback: (CallbackResult<String>.()->Unit)){
        // Same receiver-style callback as studentBecomeTeacher, for the reverse role change.
        RemoteRepositoryManager.schoolRepository.teacherBecomeStudent(sid, courseId, teacherUid,callback)
    }

    /**
     * 添加同步课程名称
     * @param sid Long
     * @param courseIds LongArray
     */
    internal fun syncBatchCourseName(sid: Long,courseIds: LongArray) {
        logDebug("sync course name -> sid:$sid courseIds:$courseIds")
        requestCourseNames(sid,courseIds)
    }

    /**
     * 分批获取班级信息
     * @param courseId Long
     * @param cids List<Long>
     */
    internal fun syncClassInfo(sid:Long,courseId: Long,cids:List<Long>){
        // Sends one request per chunk of up to 250 ids, each with a single LessonIdInfo. For
        // example, 520 ids give requests of 250, 250 and 20, and an empty list sends nothing.
        logDebug("sync class info -> sid:$sid courseId:$courseId cid array: $cids")
        val maxNum = 250 //每次最多获取的条数
        for (index in cids.indices step  maxNum){
            val toIndex = (index + maxNum).let{
                if (it < cids.size){it} else{cids.size}
            }
            requestCoursesBatch(sid, listOf(LessonIdInfo(courseId,cids.subList(index,toIndex))))
        }
    }

    internal fun syncClassVodInfo(sid: Long,courseId: Long,cid:LongArray){
        logDebug("sync class vod info -> sid:$sid courseId:$courseId cid array:$cid")
        // The ids are not chunked, and an empty array is dropped by requestCourseLiveInfoBatch.
        requestCourseLiveInfoBatch(sid,courseId,cid)
    }

    /**
     * 获取课程信息
     */
    internal fun syncCourseInfo(sid:Long,courseIds: List<Long>) {
        logDebug("sync course info -> sid:$sid courseIds:$courseIds")
        // Chunks of 250 keep each request under the 255-id limit of requestCourseInfos; 600 ids
        // give requests of 250, 250 and 100.
        val maxNum = 250 //每次最多获取的条数
        for (index in courseIds.indices step maxNum){
            val toIndex = (index + maxNum).let{
                if (it < courseIds.size){it} else{courseIds.size}
            }
            requestCourseInfos(sid,courseIds.subList(index,toIndex))
        }
    }

    /**
     * 同步本地还没有的学校信息
     * @param schoolIds LongArray
     */
    fun syncMultipleSchoolInfo(schoolIds: LongArray) {
        val list = ArrayList<Long>()
        // Only schools with no stored row are requested, all in one request. Schools already
        // stored are not refreshed here, even when stale.
        for (sid in schoolIds) {
            if (schoolDao.getSchoolInfo(sid) == null) {
                list.add(sid)
            }
        }
        if (list.isNotEmpty()) {
            requestSchoolInfos(list.toLongArray())
        }
    }

//--------------------------老师评价us--------------------------------------------

    /**
     * 更新老师评论
     */
    suspend fun updateTeacherComment(schoolId:Long,classId:Long,studentUid:Long,starNum:Int,comment:String) = RemoteRepositoryManager.liveRoomRepository.updateStudentComment(schoolId, classId,studentUid,starNum,comment)

    fun updateTeacherComment(schoolId:Long,classId:Long,studentUid:Long,starNum:Int,comment:String,callback: (CallbackResult<String>) -> Unit) {
        // Sends the star count and comment for one student through the live room repository's
        // updateStudentComment.
        RemoteRepositoryManager.liveRoomRepository.updateStudentComment(schoolId, classId, studentUid, starNum, comment, callback)
    }

    /**
     * 更新学生评论
     */
    fun updateStudentComment(schoolId:Long,classId:Long,studInfo:List<StudentCommentInfo>,callback: (CallbackResult<String>) -> Unit){
        // The comment list is serialized with Gson and sent through
        // liveRoomRepository.updateTeacherComment; the suspend variant below does the same.
        RemoteRepositoryManager.liveRoomRepository.updateTeacherComment(schoolId, classId, Gson().toJson(studInfo), callback)
    }

    /**
     * 更新学生评论
     */
    suspend fun updateStudentComment(schoolId:Long,classId:Long,studInfo:List<StudentCommentInfo>) = RemoteRepositoryManager.liveRoomRepository.updateTeacherComment(schoolId, classId, Gson().toJson(studInfo))


//--------------------------------------------从服务器端获取数据----------------------------------------------

    /**
     * 刷新（教学时间）统计时间
     */
    suspend fun teachTimeStatisticsInfo(sid:Long,courseId: Long,cid:Long)  = suspendCancellableCoroutine<RoomTeachTimeStatisticsInfo?>{
        teachTimeStatisticsInfo(sid, courseId, cid) { info -> it.resume(info) }
    }

    /**
     * 刷新（教学时间）统计时间
     */
    fun teachTimeStatisticsInfo(sid:Long,courseId: Long,cid:Long,callback:(RoomTeachTimeStatisticsInfo?)->Unit) {
        logInfo("=> 课节教学时间统计 sid:$sid courseId:$courseId cid:$cid")
        // The timeout answers null. Offline, the timer is cancelled and null is returned at once.
        // A reply of the statistics type cancels the timer and passes on its statisticsInfo, which
        // may itself be null.
        val timeOutJob = timeout {
            logInfo("<= 课节教学时间统计 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            // 课节教学时间统计的命令字
            sendRequest(67502229,
                    RoomTeachTimeStatisticsInfoSend(courseId,sid,cid),{
                if (it is RoomTeachTimeStatisticsInfoReceived) {
                    if (timeOutJob.isActive) {
                        timeOutJob.cancel()
                        logInfo("<= 课节教学时间统计")
                        callback(it.statisticsInfo)
                    }
                }
            })
        } else {
            timeOutJob.cancel()
            logWarn("课节教学时间统计 -> 用户离线，无法发送")
            callback(null)
        }
    }

    /**
     * 设置班级课节的时间
     * @param sid Long
     * @param courseId Long
     * @param cid Long
     * @param timeLength Int 时间单位（秒）
     */
    fun upDateClassInfoTimeLength(sid: Long,courseId: Long,cid: Long,timeLength:Int) {
        // Patches only prelectTimeLength, in seconds, of the stored row.
        schoolDao.updateClass(sid, courseId, cid) { prelectTimeLength = timeLength }
    }

    /**
     * 修改班级成员并保存
     * @param courseId Long
     * @param memberUid Long
     * @param block (ClassMemberEntity) -> Unit
     */
    fun updateClassMembers(courseId: Long,memberUid: Long,block: (ClassMemberEntity) -> Unit) {
        // Loads every stored row of the member in the course, lets block change each one, and
        // writes them back with the false flag; with no rows, an empty list is written.
        val list = schoolDao.getClassMemberByUid(courseId, memberUid)
        list.forEach(block)
        schoolDao.insertClassMembers(list, false)
    }

    /**
     * 服务器端校验教室
     * @param courseId Long
     * @param sid Long
     * @param cid Long
     */
    suspend fun verifyLiveRoom(courseId:Long,sid:Long,cid:Long)  = suspendCancellableCoroutine<RoomVerifyReceived?>{
        verifyLiveRoom(courseId, sid, cid) { received -> it.resume(received) }
    }

    /**
     * 服务器端校验教室
     * @param courseId Long
     * @param sid Long
     * @param cid Long
     * @param callback (RoomVerifyReceived?) -> Unit
     */
    fun verifyLiveRoom(courseId:Long,sid:Long,cid:Long,callback: (RoomVerifyReceived?) -> Unit) {
        logInfo("=> 教室教室 sid:$sid courseId:$courseId cid:$cid")
        // The timeout here is 10,000 ms, the Long 10 times 1000. The request goes straight through
        // basicFuture with false as the third argument, instead of through the sendRequest helper.
        // Any RoomVerifyReceived, whatever its resultCode, ends the wait and is passed on.
        val timeOutJob = timeout(timeMillis = 1000*10.toLong()) {
            logInfo("<= 校验教室 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            basicFuture { connection ->
                // 校验教室的命令字
                connection.sendRequest(67502226,loginId,false,
                        RoomVerifySend(courseId,sid,cid),{
                            if (it is RoomVerifyReceived) {
                                if (timeOutJob.isActive) {
                                    logInfo("<= 校验教室 ${it.resultCode}")
                                    timeOutJob.cancel()
                                    callback(it)
                                }
                            }
                        })
            }
        } else {
            logWarn("校验教室 -> 用户离线，无法发送")
            timeOutJob.cancel()
            callback(null)
        }
    }

    /**
     * 上传文件
     * @param uid Long
     * @param mimeType String
     * @param file File
     * @param progress IProgress
     * @param callback Function1<CallbackResult<UploadFileResult>, Unit>
     * @return Cancelable
     */
    fun uploadFile(uid: Long,mimeType: String,file: File,progress: IProgress,callback:(CallbackResult<UploadFileResult>) -> Unit) = RemoteRepositoryManager.schoolRepository.uploadFile(uid,mimeType,file,progress,callback)

    /**
     * Suspend form of uploadFile; progress is still reported through the IProgress argument.
     */
    suspend fun uploadFile(uid: Long,mimeType: String,file: File,progress: IProgress) =
            RemoteRepositoryManager.schoolRepository.uploadFile(uid,mimeType,file,progress)
}
