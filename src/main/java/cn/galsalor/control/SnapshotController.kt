/*
 * Local store for school, course, lesson and cluster snapshots. Nearly every method forwards to
 * one SnapshotDao instance. The update overloads hand the DAO a lambda that mutates the stored
 * entity in place. The protocol-based overloads write only when the incoming time tag is strictly
 * newer, so a replayed or older message changes nothing. getSnapshotMessage is the only method
 * that combines data, rebuilding a chat message from a cluster's last-message snapshot plus the
 * sender's nickname from the user controller.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.ClassInfo
import cn.galsalor.protocol.school.CourseUserRelation
import cn.galsalor.protocol.school.VodInfo
import cn.galsalor.storage.database.convert.MessageElemTypeConvert
import cn.galsalor.storage.database.dao.SnapshotDao
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.ImElemType
import cn.galsalor.storage.database.entity.snapshot.ClusterConfigSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterLastMsgSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterSnapEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity

/**
 * 快照控制器: 学校、课程、课节和群聊快照的本地读写 (SnapshotDao), 只在 MODE_APP 下创建
 */
class SnapshotController : BaseController() {

    /**
     * Internal visibility lets other classes in the module reach the DAO directly, bypassing this
     * controller's methods.
     */
    internal val snapshotDao = SnapshotDao()

    /**
     * No observer or other setup is needed; the DAO field initializer is all the state this
     * controller has.
     */
    internal override fun onInit() {
    }

    /**
     * 重新同步全部数据: 清空本地快照, 之后的同步按无快照全量比较
     */
    fun resyncSnapshots() {
        logInfo("清空本地快照")
        // These are two separate DAO calls, so an exception in the cluster clear leaves the school
        // snapshots already removed.
        snapshotDao.clearAllSchoolSnaps()
        snapshotDao.clearAllClusterSnaps()
    }

    // 学校/课程/课节

    fun getSchoolSnapshot(schoolId: Long): SchoolSnapshotEntity? = snapshotDao.getSchoolSnapshot(schoolId)

    /**
     * Courses are keyed by the school and course pair; a null result means the DAO found no row.
     */
    fun getCourseSnapshot(schoolId: Long, courseId: Long): CourseSnapshotEntity? =
        snapshotDao.getCourseSnapshot(schoolId, courseId)

    /**
     * 课程信息时间戳, 没有快照时为 0
     */
    fun getCourseTimeTag(schoolId: Long, courseId: Long): Long =
        snapshotDao.getCourseSnapshot(schoolId, courseId)?.infoTimeTag ?: 0L

    /**
     * Lessons are keyed by school, course and lesson ID together.
     */
    fun getLessonSnapshot(schoolId: Long, courseId: Long, lessonId: Long): LessonSnapshotEntity? =
        snapshotDao.getLessonSnapshot(schoolId, courseId, lessonId)

    /**
     * Passes includeAll = true, so this equals getLessonSnapshots(schoolId, courseId, true), the
     * unfiltered owner's view.
     */
    fun getLessonSnapshotsByCourse(schoolId: Long, courseId: Long): List<LessonSnapshotEntity> =
        snapshotDao.getLessonsByCourseId(schoolId, courseId, true)

    /**
     * Looks lessons up by ID through the DAO's getMeetings query.
     */
    fun getLessonSnapshotsByIds(lessonIds: List<Long>): List<LessonSnapshotEntity> = snapshotDao.getMeetings(lessonIds)

    /**
     * 授课状态在 prelectStatuses 中、类型在 types 中的有效课节 (空数组不限), 按开始时间升序
     */
    fun getLessonSnapshotsByIdPairs(prelectStatuses: IntArray, types: IntArray): List<LessonSnapshotEntity> =
        snapshotDao.getLessonsByPrelectStatus(prelectStatuses, types)

    /**
     * An empty types array means, per the rule above, that only the prelect statuses filter the
     * result.
     */
    fun getLessonSnapshots(prelectStatuses: IntArray): List<LessonSnapshotEntity> =
        snapshotDao.getLessonsByPrelectStatus(prelectStatuses, intArrayOf())

    /**
     * 课程下的有效课节; includeAll (课程拥有者) 时不按身份和释放状态过滤
     */
    fun getLessonSnapshots(schoolId: Long, courseId: Long, includeAll: Boolean): List<LessonSnapshotEntity> =
        snapshotDao.getLessonsByCourseId(schoolId, courseId, includeAll)

    /**
     * pageSize is passed straight through as the number of recent normal lessons to return.
     */
    fun getRecentLessonSnapshots(pageSize: Int): List<LessonSnapshotEntity> = snapshotDao.getRecentNormalLessons(pageSize)

    /**
     * Pairs with getExpiryCourseSnapshots: the total lets callers know when offset paging has
     * reached the end.
     */
    fun getExpiryCourseCount(): Long = snapshotDao.getExpiryCourseCount()

    /**
     * 有效会议的课节快照
     */
    fun getMeetingSnapshots(): List<LessonSnapshotEntity> = snapshotDao.getEffectiveMeetings()

    /**
     * 未结束(正在上课)的课节数; schoolId 与 courseId 都不为 0 时只统计该课程
     */
    fun unEndLessonCount(schoolId: Long = 0L, courseId: Long = 0L): Long = snapshotDao.getUnEndLessonCount(schoolId, courseId)

    /**
     * 开始时间(秒)在 startTime..endTime 内的有效课节, 按开始时间升序分页 (limit 为 0 时不限)
     */
    fun getLessonSnapshots(startTime: Int, endTime: Int, offset: Long, limit: Long): List<LessonSnapshotEntity> =
        snapshotDao.getTimeSectionClassInfo(startTime, endTime, offset, limit)

    /**
     * 已结束的视频会议课节, anchorCid 大于 0 时只取课节ID小于它的, 按开始时间降序取 limit 条
     */
    fun getHistoryLessons(anchorCid: Long, limit: Long): List<LessonSnapshotEntity> =
        snapshotDao.getHistoryMeetings(anchorCid, limit)

    /**
     * 已结束(不可再进入)的视频会议课节ID, 用来查询其中有会议纪要的
     */
    fun getUnsyncedCourseIds(): LongArray = snapshotDao.getHistoryMeetingIds()

    /**
     * 公开课中空闲或直播中的课节
     */
    fun getPendingLessonSnapshots(): List<LessonSnapshotEntity> = snapshotDao.getRecentPublicLessons()

    /**
     * 生效、未过期的标准课程
     */
    fun getCourseSnapshotsToRefresh(): List<CourseSnapshotEntity> = snapshotDao.getStandardCourseSnapshots()

    /**
     * 生效、未过期的公开课
     */
    fun getIncompleteCourseSnapshots(): List<CourseSnapshotEntity> = snapshotDao.getPublicCourseSnapshot()

    /**
     * 过期的课程, 按课程ID降序分页
     */
    fun getExpiryCourseSnapshots(offset: Long, limit: Long): List<CourseSnapshotEntity> =
        snapshotDao.getExpiryCourseSnapshots(offset, limit)

    /**
     * 展示中的课程, keyword 不为空时只取名称或拼音包含它的, 按课程ID降序分页
     */
    fun getCourseSnapshots(offset: Long, limit: Long, keyword: String): List<CourseSnapshotEntity> =
        snapshotDao.getCourses(offset, limit, keyword)

    /**
     * Wraps the single entity in a one-element list to reuse the batch insert.
     */
    fun saveCourseSnapshot(entity: CourseSnapshotEntity) {
        snapshotDao.insertCourseSnapshot(listOf(entity))
    }

    /**
     * Same single-to-list wrapping as saveCourseSnapshot.
     */
    fun saveLessonSnapshot(entity: LessonSnapshotEntity) {
        snapshotDao.insertLessonSnapshot(listOf(entity))
    }

    /**
     * Inserts the whole list in one DAO call.
     */
    fun saveLessonSnapshots(entities: List<LessonSnapshotEntity>) {
        snapshotDao.insertLessonSnapshot(entities)
    }

    /**
     * The DAO finds the row and runs update on it. The lambda returns Unit, so changes must be
     * made to the given entity's fields in place.
     */
    fun updateCourseSnapshot(schoolId: Long, courseId: Long, update: (CourseSnapshotEntity) -> Unit) {
        snapshotDao.updateCourseSnapshot(schoolId, courseId, update)
    }

    /**
     * 用户与课程的关系, 只在关系时间戳更新时写入
     */
    fun updateCourseSnapshot(schoolId: Long, courseId: Long, transformRelation: CourseUserRelation) {
        // The comparison is strict. With a stored tag of 5, an incoming tag of 5 changes nothing,
        // while 6 overwrites all four relation fields together.
        snapshotDao.updateCourseSnapshot(schoolId, courseId) { snapshot ->
            if (snapshot.identityTimeTag < transformRelation.timeTag) {
                snapshot.identityTimeTag = transformRelation.timeTag
                // Protocol values are converted with toInt into the entity's Int fields.
                snapshot.autoPayIdentity = transformRelation.autoPlayIdentity.toInt()
                snapshot.released = transformRelation.released.toInt()
                snapshot.isMaster = transformRelation.master.toInt()
            }
        }
    }

    /**
     * Same lookup-and-mutate contract as the course update above, keyed additionally by lessonId.
     */
    fun updateLessonSnapshot(schoolId: Long, courseId: Long, lessonId: Long, update: (LessonSnapshotEntity) -> Unit) {
        snapshotDao.updateLessonSnapshot(schoolId, courseId, lessonId, update)
    }

    /**
     * 课节信息, 只在信息时间戳更新时写入
     */
    fun updateLessonSnapshot(schoolId: Long, courseId: Long, classInfo: ClassInfo) {
        // classInfo.cid serves as the lesson ID of the row to update.
        snapshotDao.updateLessonSnapshot(schoolId, courseId, classInfo.cid) { snapshot ->
            if (snapshot.infoTimeTag < classInfo.timeTag) {
                // Strict comparison again: an equal timeTag leaves status, type, prelect status
                // and start time untouched.
                snapshot.infoTimeTag = classInfo.timeTag
                snapshot.status = classInfo.status.toInt()
                snapshot.type = classInfo.type.toInt()
                // prelectResult lands in prelectStatus, the field that the prelect-status queries
                // above filter on.
                snapshot.prelectStatus = classInfo.prelectResult.toInt()
                // startTime is copied unchanged, and the time-section query compares it against
                // its startTime..endTime range.
                snapshot.startTime = classInfo.startTime
            }
        }
    }

    /**
     * 点播信息的时间戳
     */
    fun updateLessonVod(schoolId: Long, courseId: Long, lessonId: Long, vodInfo: VodInfo?) {
        // A null vodInfo returns before any DAO call, so the snapshot is left as it was.
        vodInfo ?: return
        // Unlike the overloads above, there is no time tag guard: vodTimeTag is always overwritten
        // with the incoming value.
        snapshotDao.updateLessonSnapshot(schoolId, courseId, lessonId) { snapshot ->
            snapshot.vodTimeTag = vodInfo.timeTag
        }
    }

    // 群聊

    fun getClusterSnapshot(clusterId: Long, clusterType: Short): ClusterSnapEntity? =
        snapshotDao.getClusterSnapshot(clusterId, clusterType)

    /**
     * Returns every cluster snapshot, with no key filter.
     */
    fun getClusterSnapshots(): List<ClusterSnapEntity> = snapshotDao.getClusterSnapshots()

    fun getClusterLastMsgs(): List<ClusterLastMsgSnapshotEntity> = snapshotDao.getClusterLastMsgSnapshots()

    /**
     * Cluster rows are keyed by ID and type together, so the same clusterId with another type is a
     * different snapshot.
     */
    fun getClusterConfigSnapshot(clusterId: Long, clusterType: Short): ClusterConfigSnapshotEntity? =
        snapshotDao.getClusterConfigSnapshot(clusterId, clusterType)

    /**
     * The raw last-message row; getSnapshotMessage below converts it into an IMMessageEntity.
     */
    fun getClusterLastMsgSnapshot(clusterId: Long, clusterType: Short): ClusterLastMsgSnapshotEntity? =
        snapshotDao.getClusterLastMsgSnapshot(clusterId, clusterType)

    /**
     * A single member, looked up by cluster ID, cluster type and member UID.
     */
    fun getClusterMemberSnapshot(clusterId: Long, clusterType: Short, memberUid: Long): ClusterMemberSnapsEntity? =
        snapshotDao.getClusterMemberSnapshot(clusterId, clusterType, memberUid)

    fun getClusterMembers(clusterId: Long, clusterType: Short): List<ClusterMemberSnapsEntity> =
        snapshotDao.getClusterMembersSnapshot(clusterId, clusterType)

    /**
     * Takes a memberUid but returns a list, so callers must handle zero or several rows.
     */
    fun getSimpleClusterMembers(clusterId: Long, clusterType: Short, memberUid: Long): List<ClusterMemberSnapsEntity> =
        snapshotDao.getSimpleClusterMember(clusterId, clusterType, memberUid)

    /**
     * The count comes from the DAO as a Long.
     */
    fun getClusterMemberCount(clusterId: Long, clusterType: Short): Long =
        snapshotDao.getClusterMemberCount(clusterId, clusterType)

    /**
     * 用户所在的全部群聊
     */
    fun getClusterMembersOfUser(uid: Long): List<ClusterMemberSnapsEntity> = snapshotDao.getUserClusters(uid)

    /**
     * 会话快照中最后一条可显示的消息; 消息元素按 JSON 存放 (与 IMMessageEntity.elem 同样), 时间戳为秒
     */
    fun getSnapshotMessage(clusterId: Long, clusterType: Short): IMMessageEntity? {
        // No last-message snapshot means no message.
        val snapshot = snapshotDao.getClusterLastMsgSnapshot(clusterId, clusterType) ?: return null
        // A new converter parses the stored element on each call; a null parse result also yields
        // no message.
        val elem = MessageElemTypeConvert().convertToEntityProperty(snapshot.lastDisplayableMsg) ?: return null
        val senderUid = snapshot.lastDisplayableMsgSourceUID
        // The senderName is taken from the user controller when it exists and knows the UID,
        // otherwise "". elemType is resolved by name with valueOf, so a null name gives UNKNOWN,
        // but a name that matches no constant throws IllegalArgumentException.
        return IMMessageEntity(
            msgId = snapshot.lastDisplayableMsgID,
            clusterId = clusterId,
            clusterType = clusterType,
            senderUid = senderUid,
            senderName = controlFactory.mUserController?.getUserInfo(senderUid)?.nickName ?: "",
            elemType = elem.elemType?.let { ImElemType.valueOf(it) } ?: ImElemType.UNKNOWN,
            elem = elem,
            timestamp = snapshot.lastDisplayableMsgTimestamp
        )
    }

    /**
     * 单聊的联系人成员
     */
    fun getContactMember(clusterId: Long, clusterType: Short): ClusterMemberSnapsEntity? =
        snapshotDao.getContactInfo(clusterId, clusterType)
}
