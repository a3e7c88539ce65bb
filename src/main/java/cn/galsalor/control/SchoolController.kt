package cn.galsalor.control

import android.annotation.SuppressLint
import cn.galsalor.entity.OnlineCountInfo
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.medusa.codec.EncodablePacket
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.account.UserListResponse
import cn.galsalor.protocol.account.UserProfileResponse
import cn.galsalor.protocol.cluster.ClusterMemberDetailsResponse
import cn.galsalor.protocol.liveroom.EnterRoomNotify
import cn.galsalor.protocol.liveroom.ExitRoomNotify
import cn.galsalor.protocol.liveroom.MemberStudyTimeInfo
import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfoReceived
import cn.galsalor.protocol.school.ClassInfo
import cn.galsalor.protocol.school.ClassInfoListBody
import cn.galsalor.protocol.school.ClassInfoReceivedBody
import cn.galsalor.protocol.school.ClassRelationInfoBody
import cn.galsalor.protocol.school.ClassFlagRequest
import cn.galsalor.protocol.school.CourseDetailResponse
import cn.galsalor.protocol.school.CourseIdArrayRequest
import cn.galsalor.protocol.school.CourseSidFlagsRequest
import cn.galsalor.protocol.school.IdTripleRequest
import cn.galsalor.protocol.school.LessonIdInfo
import cn.galsalor.protocol.school.LessonIdListRequest
import cn.galsalor.protocol.school.ModifyClassStatusNotify
import cn.galsalor.protocol.school.SidCourseRequest
import cn.galsalor.protocol.school.SidRequest
import cn.galsalor.protocol.school.TimeTagSyncRequest
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.ClassMemberEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.PictureUtils
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch

// Requests school, course and class data from the server, stores the replies and notifications,
// and keeps the online counts of classrooms up to date.
class SchoolController : BaseController(), ReceivedObserver {

    private var loginId: Long = 0
    /**
     * The DAO gets this controller's fire function, so it can post events from its writes.
     */
    val schoolDao = SchoolDao(this::fire)
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Keyed by cid. Entries are created only from teach time statistics.
     */
    private val onlineCounts = mutableMapOf<Long, OnlineCountInfo>()

    private fun buildClassEntity(sid: Long, courseId: Long, cInfo: ClassInfo): ClassEntity {
        return ClassEntity(
            sid = sid,
            courseId = courseId,
            cid = cInfo.cid,
            timeTag = cInfo.timeTag,
            status = cInfo.status,
            type = cInfo.type,
            classIndex = cInfo.classIndex,
            classAttribute = cInfo.classAttribute,
            startTime = cInfo.startTime,
            studyType = cInfo.studyType,
            prelectTimeLength = cInfo.prelectTimeLength,
            prelectResult = cInfo.prelectResult,
            teacherUID = cInfo.teacherUID,
            teacherName = cInfo.teacherName,
            className = cInfo.className,
            photoURL = cInfo.photoURL,
            notice = cInfo.notice,
            brief = cInfo.brief,
            classUserSettingsList = cInfo.classUserSettingsList
        )
    }

    private fun toCourseEntity(snapshot: CourseSnapshotEntity): CourseEntity {
        return CourseEntity(
            sid = snapshot.schoolId,
            courseId = snapshot.courseId,
            courseName = snapshot.courseName,
            type = snapshot.type,
            status = snapshot.status
        )
    }

    init {
        addObserver(this)
    }

    /**
     * Every request is sent with the current loginId.
     */
    private fun sendRequest(cmd: Int, msg: EncodablePacket, callback: ((ReceivedMessage) -> Unit)? = null) {
        basicFuture {
            it.sendRequest(cmd, loginId, packet = msg, callback = callback)
        }
    }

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
        // Non-positive ids return before the online check and log no warning.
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
        // An empty array sends nothing. The request carries the array size along with the ids.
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
            // A non-positive sid drops the request with no log, even when online.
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
        if (courseIds.isEmpty()) return

        val msg = CourseIdArrayRequest(sid, courseIds)
        sendRequest(67371051, msg)
    }

    private fun applyUserInfo(response: UserProfileResponse) {
        response.userProfile?.let {
            val members = schoolDao.getClassMembersByUid(response.targetUid)
            for (m in members) {
                // Falls back to the masked mobile number when there is no nickname. The avatar
                // becomes an empty string when parsing yields nothing.
                m.name = if (it.nickName.isNotEmpty()) it.nickName else AppUtils.getSecrecyMobile(it.loginMobile)
                m.avatar = PictureUtils.parserAvatar(it.avatarUrl)?.sPicUri ?: ""
            }
            // The DAO is written only when the uid matched stored members.
            if (members.isNotEmpty())
                schoolDao.insertClassMembers(members)
        }
    }

    private fun applyUserInfoList(response: UserListResponse) {
        // All matched members are collected and written in one insert, not one per user.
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
        val allMembers = arrayListOf<ClassMemberEntity>()
        for (m in response.members) {
            // The lookup is scoped to the group as well as the uid, so only members of that group
            // get the nickname.
            val classMembers = schoolDao.getClassMemberByUid(response.groupId, m.memberUid)
            for (c in classMembers) {
                c.nickName = m.nickname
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
        // Counts change in place only when the classroom is cached and the identity is 1, 3 or 4,
        // the same identities the statistics count. Otherwise the count for the classroom is
        // refreshed in full.
        val onlineCountInfo = onlineCounts[notify.cid]
        if (onlineCountInfo != null && notify.memberInfo.identity.value in arrayOf(1, 3, 4)) {
            // The count is capped at total. With online 5 / 5, another enter still gives 5 / 5.
            onlineCountInfo.online++
            if (onlineCountInfo.online > onlineCountInfo.total)
                onlineCountInfo.online = onlineCountInfo.total
            logDebug("教室 ${onlineCountInfo.cid} 在线人数 ${onlineCountInfo.online} / ${onlineCountInfo.total}")
            fire(onlineCountInfo)
        }
        else {
            updateClassOnlineCount(notify.sid, notify.courseId, notify.cid)
        }
    }

    private fun onExitRoomNotify(notify: ExitRoomNotify) {
        logDebug("用户退出教室通知 cid: ${notify.exitRoomInfo.cid} uid:${notify.exitRoomInfo.uid}")
        val onlineCountInfo = onlineCounts[notify.exitRoomInfo.cid]
        if (onlineCountInfo != null && notify.exitRoomInfo.identity in arrayOf(1, 3, 4)) {
            // The count is floored at 0, so an exit arriving with online at 0 stays 0.
            onlineCountInfo.online--
            if (onlineCountInfo.online < 0)
                onlineCountInfo.online = 0
            logDebug("教室 ${onlineCountInfo.cid} 在线人数 ${onlineCountInfo.online} / ${onlineCountInfo.total}")
            fire(onlineCountInfo)
        }
        else {
            updateClassOnlineCount(notify.exitRoomInfo.sid, notify.exitRoomInfo.courseId, notify.exitRoomInfo.cid)
        }
    }

    private fun onTeachTimeStatisticsReceived(received: RoomTeachTimeStatisticsInfoReceived) {
        logInfo("received teach time statistics")
        val statisticsInfo = received.statisticsInfo ?: return
        val memberList: List<MemberStudyTimeInfo> = statisticsInfo.memberTimeInfos
                .filter { it.identity in arrayOf(1, 3, 4) }
        val total: Int = memberList.size

        // 结束时间等于0，表示当前仍然在线
        val count = memberList.count { it.firstEnterTime != 0 && it.lastExitTime == 0 }

        // This replaces any cached entry for the cid, so later enter and exit notifications count
        // up and down from these numbers. A member counts as online if they entered
        // (firstEnterTime non-zero) and have no exit time. With four members of identity 1, 3 or 4
        // and two still inside, this gives 2 / 4.
        val onlineCountInfo = OnlineCountInfo(statisticsInfo.sid, statisticsInfo.courseId, statisticsInfo.cid, count, total)
        onlineCounts[statisticsInfo.cid] = onlineCountInfo
        logInfo("教室 ${statisticsInfo.cid} 在线人数 $count / $total")
        fire(onlineCountInfo)
    }

    /**
     * 获取课节信息回包
     */
    private fun onClassInfoReceived(body: ClassInfoReceivedBody) {
        // Replies without the success code are ignored. On success the snapshot is updated before
        // the class row is written.
        if (body.rspCode == body.SUCCESS_CODE) {
            logInfo("onClassInfoReceived==> 获取课节信息")

            snapshotController {
                it.updateLesson(body)
            }

            val classEntity = buildClassEntity(body.sid, body.courseId, body.classInfo)
            schoolDao.insertClass(classEntity)
        }
    }

    private fun onClassStateChangedNotify(notify: ModifyClassStatusNotify) {
        logInfo("修改课节状态通知")
        //更新课节内容
        schoolDao.updateClass(notify.sid, notify.courseId, notify.cid) {
            it.status = notify.status
        }
    }

    /**
     * 添加单个课节通知
     */
    private fun onAddClassNotify(notify: ClassRelationInfoBody) {
        logInfo("添加课节通知")
        //添加课节
        val classEntity = buildClassEntity(notify.sid, notify.courseId, notify.classInfo)
        schoolDao.insertClass(classEntity)
        //添加到快照中
        snapshotController {
            it.addLesson(notify)
        }
    }

    private fun onSerialInfoReceived(response: CourseDetailResponse) {
        logDebug("获取串号信息 result:${response.rspCode}")
    }

    /**
     * 添加课程课节通知
     */
    private fun onAddMultiClassNotify(d: ClassInfoListBody) {
        logInfo("批量添加课节通知")
        // The inserts and the refresh run inside launch, so this handler returns before they
        // finish.
        launch {
            // Zero means no start time has been seen yet. With start times 500, 300 and 400 the
            // fold ends at 300. A lesson with startTime 0 sets it back to 0, so the next lesson
            // overwrites it.
            var lessonStartTimeMin = 0

            //添加课节列表
            val entities = d.classInfoList.map { c ->
                buildClassEntity(d.sid, d.courseId, c)
            }
            schoolDao.insertClasses(entities)

            //添加到快照中
            val snapshot = d.classInfoList.fold(mutableListOf<LessonSnapshotEntity>()) { l, ci ->
                if (lessonStartTimeMin == 0 || lessonStartTimeMin > ci.startTime)
                    lessonStartTimeMin = ci.startTime
                // Every lesson in the batch gets the same relation type, id and value from
                // d.classRelation.
                l.add(LessonSnapshotEntity(
                    0L,
                    ci.cid,
                    d.sid,
                    d.courseId,
                    ci.timeTag,
                    ci.type,
                    ci.status,
                    ci.prelectResult,
                    ci.startTime,
                    0L,
                    d.classRelation.relationType,
                    d.classRelation.relationId,
                    d.classRelation.relationValue
                )); l
            }
            // An empty class list writes no snapshot, and the minimum stays 0.
            if (snapshot.isNotEmpty()) {
                snapshotController {
                    it.insertLessons(snapshot)
                }
            }

            // 最早的课节在24小时内开始时刷新会话
            if (lessonStartTimeMin > 0 && lessonStartTimeMin <= (controlFactory.mBasicController.currentNetworkTime + 86400000) / 1000) {
                // Reached only when the earliest lesson starts within 24 hours of the network
                // time. The right side converts milliseconds to seconds, so startTime is taken to
                // be in seconds. For example, a network time of 1,000,000,000,000 ms gives
                // (1,000,000,000,000 + 86,400,000) / 1000 = 1,000,086,400 s, and a lesson starting
                // at or before that counts. Lessons that already started also pass, and a minimum
                // of 0 skips the refresh.
                chatController {
                    //尝试从服务器上刷新
                    it.queryConversation(d.courseId, 0) { }
                    it.syncConversationProfile(d.courseId, 0, "批量添加课节通知")
                }
            }
        }
    }
}
