package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.ClassCloudName
import cn.galsalor.entity.ClassStudentAttendInfo
import cn.galsalor.entity.CourseMessageCardResult
import cn.galsalor.entity.CourseStudentNum
import cn.galsalor.entity.CourseTeacher
import cn.galsalor.entity.OnlineCountInfo
import cn.galsalor.entity.SourceFileId
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.protocol.school.LessonIdInfo
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.ClassMemberEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.utils.toJson
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 校园类网络业务控制器
 */
@Suppress("KDocUnresolvedReference", "unused")
class SchoolController : BaseController(), ReceivedObserver {
    // 当前的userID
    var loginId: Long = 0L
    internal val schoolDao: SchoolDao //课表信息数据访问对象
    /**
     * Keyed by class id only; school and course ids are not part of the key.
     */
    private val onlineCounts: MutableMap<Long, OnlineCountInfo> = ConcurrentHashMap()//在线人数信息

    /**
     *  获取有效会议
     */
    suspend fun effectiveMeetings() = suspendCancellableCoroutine<List<ClassEntity>> { continuation ->
        effectiveMeetings {
            // Every path in the callback variant calls back exactly once, which a single resume
            // needs.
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
        val snapMeetins = snapshotController { it.getMeetingSnapshots() }
        val localList = snapMeetins ?: emptyList()

        // With no meeting snapshots (including a null result from the snapshot controller), an
        // empty list is returned without reading the database.
        if (localList.isEmpty()) {
            logInfo("<= 未找到有效会议")
            callback(emptyList())
        }//没有有效数据
        else {
            val result = schoolDao.getEffectiveMeetings()
            // This is true only when both lists are the same size and at least one snapshot has a
            // newer infoTimeTag, or a different prelect status, than its stored row. Snapshots
            // with no stored row are skipped here; a size mismatch alone sends the code down the
            // sync path.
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
            // This reads as (sizes equal and nothing stale) or offline. When offline, the stored
            // rows are returned even if they differ from the snapshots.
            if (result.size == localList.size && !isNeedSync || !isLoginOnline()) {//数据一致或离线时直接返回
                logInfo("<= 有效会议 ${result.size}/${localList.size} or online:${isLoginOnline()}")
                callback(result)
            } else {
                // The sync runs off the caller's thread, so the callback below also runs on a
                // Default dispatcher thread, not on the thread that called this method.
                launch(Dispatchers.Default) {
                    // 同步本地会议信息后回调
                    localList.groupBy { it.schoolId }.forEach { school ->
                        school.value.groupBy { it.courseId }.forEach { course ->
                            syncClassInfo(school.key, course.key, course.value.map { it.lessonId })
                        }
                    }
                    // The database is read again after syncing, so the result reflects the synced
                    // rows rather than the earlier result.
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
        // A cached count resumes at once. The isActive check skips resuming a continuation that
        // was already cancelled.
        if (info != null && cont.isActive) {
            cont.resume(info)
        }
        // On a cache miss the count is fetched, and the continuation resumes when the update calls
        // back.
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
        if (info != null) {
            block?.invoke(info)
        }
        // The fetch is still issued when block is null; only the delivery is skipped.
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
        RemoteRepositoryManager.schoolRepository.getClassPlaybackKey(sid, cid)

    /**
     * 获取云盘推流需要的云盘Key
     * @param   sid  学校ID
     * @param   cid  课堂ID
     * @param   callback 获取后的回调
     */
    fun getClassPlaybackKey(sid: Long, cid: Long, callback: (CallbackResult<String>) -> Unit) {
        RemoteRepositoryManager.schoolRepository.getClassPlaybackKey(sid, cid, callback)
    }

    /**
     *  获取课堂学员出勤信息
     *  @param  sid  学校ID
     *  @param  courseId  课程ID
     *  @param  cid  课堂ID
     */
    suspend fun getClassStudentAttendInfo(sid: Long, courseId: Long, cid: Long)
                                          = RemoteRepositoryManager.schoolRepository.getClassStudentAttendInfo(sid, courseId, cid)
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
        RemoteRepositoryManager.schoolRepository.getClassStudentAttendInfo(sid, courseId, cid, callback)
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
        // A timeout reports 0 through the same callback that otherwise receives the response code.
        val timerId = timeout {
            callback(0)
        }
        requestCourseUsers(
            sid,
            courseId,
            cid,
            appointedOnly
        ) {
            // The timer is cancelled before reporting so the timeout does not fire after a
            // response has arrived.
            timerId.cancel()
            callback(it.code)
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
        requestCourseInfo(sid, courseId) {
            // Resumes with null when the "record" entry is missing or is not a CourseEntity.
            cont.resume(it.data["record"] as? CourseEntity)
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
        // With no snapshot controller the result is an empty list.
        controllerManager().mSnapshotController?.getLessonSnapshots(sid, cid, isOwner)?.forEach {
            var classInfo = schoolDao.getClassInfo(it.schoolId, it.courseId, it.lessonId)
            // A missing row, or one older than the snapshot, is replaced in the result by an
            // entity built from the snapshot, and its id is queued for sync.
            if (classInfo == null || classInfo.timeTag < it.infoTimeTag) {
                ids.add(it.lessonId)
                classInfo = ClassEntity(
                    sid = it.schoolId,
                    courseId = it.courseId,
                    cid = it.lessonId,
                    status = it.status,
                    lessonType = it.type,
                    beginTime = it.startTime,
                    prelectResult = it.prelectStatus
                )
            }
            //被管理的课堂也在本课程中显示
            val course = controllerManager().mSnapshotController?.getCourseSnapshot(classInfo.sid, classInfo.courseId)
            val member = controllerManager().mSnapshotController?.getLessonSnapshot(classInfo.sid, classInfo.courseId, classInfo.cid)
            // A lesson is listed when the user is master of the course, or when its member
            // snapshot has type other than 4, identity 1 to 4, and released 0. With no member
            // snapshot the identity check fails, so the lesson is dropped unless the course is
            // mastered.
            if (course?.isMaster == 1
                || (member?.type != 4
                        && arrayOf(1, 2, 3, 4).contains(member?.identity)
                        && member?.released == 0)
            ) {
                list.add(classInfo)
            }
        }
        // The sync is not awaited. The returned list holds snapshot-built entities for these ids,
        // and synced rows only appear on a later call.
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
    ) = RemoteRepositoryManager.cloudDiskRepository.getCourseMessageCardExam(uid, studentCourseIds.toJson(), teacherCourseIds.toJson())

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
        callback : (CallbackResult<CourseMessageCardResult>) -> Unit
    ) {
        RemoteRepositoryManager.cloudDiskRepository.getCourseMessageCardExam(uid, studentCourseIds.toJson(), teacherCourseIds.toJson(), callback)
    }

    /**
     *  获取一个课程可以有的总成员数
     *  @param sid 学校ID
     *  @param courseId 课程ID
     */
    suspend fun getCourseStudentNum(sid: Long, courseId: Long) =
        RemoteRepositoryManager.schoolRepository.getCourseStudentNum(sid, courseId)

    /**
     *  获取一个课程可以有的总成员数
     *  @param sid 学校ID
     *  @param courseId 课程ID
     *  @param callback 回调
     */
    fun getCourseStudentNum(sid: Long, courseId: Long, callback: (CallbackResult<CourseStudentNum>) -> Unit) {
        RemoteRepositoryManager.schoolRepository.getCourseStudentNum(sid, courseId, callback)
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
        snapshotController { it.getDoubleClassSnapshots() }?.forEach { lesson ->
            var classInfo = schoolDao.getClassInfo(lesson.schoolId, lesson.courseId, lesson.lessonId)
            // Only a missing row is replaced by a snapshot-built entity. A stale row is still
            // returned as is, but queued for sync.
            if(classInfo == null) {
                needFix.add(lesson)
                classInfo = ClassEntity(
                    sid = lesson.schoolId,
                    courseId = lesson.courseId,
                    cid = lesson.lessonId,
                    status = lesson.status,
                    lessonType = lesson.type,
                    beginTime = lesson.startTime,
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
                                val needSub = i + 250
                                // This is min(i + 250, size), so the last chunk stops at the list
                                // end.
                                val maxEnd = if (needSub < lessonIds.size) needSub else lessonIds.size
                                lessons.add(LessonIdInfo(course.key, lessonIds.subList(i, maxEnd)))
                            }
                        }
                    }
                    // Each request carries at most 250 LessonIdInfo entries. For example, 300
                    // entries give two requests of 250 and 50, sent one after another for each
                    // school.
                    for (i in (lessons.indices) step 250) {
                        val needSub = i + 250
                        val maxEnd = if (needSub < lessons.size) needSub else lessons.size
                        requestCourseInfos(school.key, lessons.subList(i, maxEnd))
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
        return getClassInfo(sid, courseId).filter {
            // A lesson counts as effective only with status 1 and prelectResult 1 or 2.
            it.status == 1 && intArrayOf(1, 2).contains(it.prelectResult)
        }
    }

    /**
     *  获取过期的课程数目
     *  @return 获取到的课程数目
     */
    fun getExpiryCourseCount() : Long {
        // A null count from the snapshot controller is treated as 0.
        val expiryCount = snapshotController { it.getExpiryCourseCount() } ?: 0L
        // 公开课单独统计
        var publicCount = 0
        val publicCourseList = snapshotController {
            // Public courses are counted separately and added. If the lambda does not run,
            // publicCount stays 0.
            publicCount = it.getExpiryPublicCourses().size
        }
        // For example, 5 expired courses and 2 expired public courses give 7.
        return expiryCount + publicCount
    }

    /**
     * 获取所选文件的信息
     * @param uid 用户ID
     * @param userFileIds 文件ID的集合
     */
    suspend fun getFileids(uid: Long, userFileIds: LongArray)
                          = RemoteRepositoryManager.schoolRepository.getFileIds(uid, userFileIds)

    /**
     * 获取所选文件的信息
     * @param uid 用户ID
     * @param userFileIds 文件ID的集合
     * @param callback 回调
     */
    fun getFileids(uid: Long, userFileIds: LongArray,
                   callback: (CallbackResult<List<SourceFileId>>) -> Unit) {
        RemoteRepositoryManager.schoolRepository.getFileIds(uid, userFileIds, callback)
    }

}
