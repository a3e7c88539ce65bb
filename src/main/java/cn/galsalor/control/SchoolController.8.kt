package cn.galsalor.control

import android.annotation.SuppressLint
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.StudentCommentResult
import cn.galsalor.entity.SubSchoolInfo
import cn.galsalor.entity.TeacherCommentInfo
import cn.galsalor.entity.TempClassroomSettings
import cn.galsalor.entity.WebcastUrl
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfo
import cn.galsalor.protocol.school.LessonCalendarInfo
import cn.galsalor.protocol.school.LessonIdInfo
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import java.text.SimpleDateFormat
import kotlin.ExperimentalUnsignedTypes
import kotlin.ReplaceWith
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class SchoolController(controlFactory: ControlFactory) : BaseController(controlFactory), ReceivedObserver {

    private val schoolDao: SchoolDao
    private var loginId: Long = 0L

    /**
     * 获取历史会议
     * [anchorCid] 锚点CID
     * [limit] 获取条数
     */
    suspend fun historyMeetings(anchorCid: Long, limit: Long): List<ClassEntity> {
        // Suspends until the callback version delivers its list.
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
        logInfo("=> 获取历史会议 anchorCid:${anchorCid} limit:${limit}")
        /* 快照库所有历史课时 */
        val allHistoryLessons = snapshotController { it.getHistoryLessons(anchorCid, limit) } ?: listOf()
        /* 快照库无历史会议 */
        if (allHistoryLessons.isEmpty()) {
            // With no snapshot lessons the database is never read, and the callback still runs,
            // with an empty list.
            logInfo("<= 未找到历史会议")
            callback(emptyList())
        } else {
            val historyMeetings = schoolDao.getHistoryMeetings(anchorCid, limit)
            // The remote fetch runs only when the stored meetings differ in number from the
            // snapshot and the login is online. Otherwise the local, possibly partial, list goes
            // back unchanged.
            if (historyMeetings.size != allHistoryLessons.size && isLoginOnline() ) {
                launch(Dispatchers.Default) {
                    historyMeetings(allHistoryLessons, callback, historyMeetings, anchorCid, limit)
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
        // A missing snapshot controller counts as zero lessons, so this returns false.
        return (snapshotController { it.unEndLessonCount() } ?: 0L) > 0L
    }
    /**
     * [sid]/[courseId] 是否有未结束(正在上课)课程; 本接口不会发起网络请求
     * [sid] 学校ID
     * [courseId] 课程ID
     */
    fun hasUnEndLesson(sid: Long, courseId: Long): Boolean {
        return (snapshotController { it.unEndLessonCount(sid, courseId) } ?: 0L) > 0L
    }


    @ExperimentalUnsignedTypes
    /**
     * 指定时间段课程
     * */
    fun getSpecifiedDateLesson(startTime: Int, endTime: Int, offset: Long, limit: Long): List<ClassEntity> {

        val list = arrayListOf<ClassEntity>()
        val lessonSnap = arrayListOf<LessonSnapshotEntity>()

        controlFactory.mSnapshotController?.getLessonSnapshots(startTime, endTime, offset, limit)?.forEach { lesson ->
            // 从数据库获取

            var clsOfDb = schoolDao.getClassInfo(lesson.schoolId, lesson.courseId, lesson.lessonId)
            // A lesson missing from the database is returned as a placeholder built from its
            // snapshot and queued for download. A stored lesson whose timeTag is older than the
            // snapshot's infoTimeTag is queued too.
            if (clsOfDb == null) {
                clsOfDb = ClassEntity(
                        sid = lesson.schoolId,
                        lessonId = lesson.lessonId, // 课程编号
                        status = lesson.status, // 课程状态
                        type = lesson.type, // 课程类型
                        prelectStatus = lesson.prelectStatus,
                        startTime = lesson.startTime, // 开始时间
                        courseId = lesson.courseId
                )
                lessonSnap += lesson // 下载信息
            } else if (clsOfDb.timeTag < lesson.infoTimeTag) lessonSnap += lesson
            list.add( clsOfDb )
        }

        // The list is returned at once, with placeholders or outdated rows. Fresh details arrive
        // only from the later background requests.
        if (lessonSnap.isNotEmpty()) {
            // 有更新的信息需要主动请求
            launch ( Dispatchers.IO ){
                val ACount = 250 // 每组最多存多少个 记录
                lessonSnap.groupBy { it.schoolId }.forEach { (sid, lessonInfos) ->
                    val ids = arrayListOf<LessonIdInfo>()
                    lessonInfos.groupBy { it.courseId }.forEach { (courseId, lessonInfos) ->
                        lessonInfos.map { it.lessonId }.also {
                            // 计算出有多少组
                            val times = when ( (it.size % ACount) == 0 ) {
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
                        val end = if ((it+ACount) < ids.size) (it+ACount) else ids.size // 结束位置
                        requestCourseInfos(sid, ids.subList(it, end)) // 一次最多请求 ACount个课程
                    }
                }
            }
        }

        return list
    }

    fun getSpecifiedDateLessonSum(b: Int, c: Int): List<LessonCalendarInfo> {
        val list: ArrayList<LessonCalendarInfo> = arrayListOf()
        snapshotController {
            // startTime is in seconds and is multiplied by 1000 for the formatter. Lessons are
            // grouped by the formatted text, so each entry covers one dateFormat key.
            it.getLessonSnapshots(b, c, 0, 0)?.groupBy { dateFormat.format(it.startTime * 1000L) }?.forEach {
                val arr = it.value.map { it.lessonId }.toLongArray()

                // The total counts every lesson in the group. Identities other than 1 to 4 fall
                // into none of the four counters.
                list.add(
                    LessonCalendarInfo(
                        it.value.first().startTime,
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

    @SuppressLint("SimpleDateFormat")
    private val dateFormat: SimpleDateFormat

    suspend fun getStudentComment(schoolId: Long, classId: Long): CallbackResult<StudentCommentResult> {
        return RemoteRepositoryManager.liveRoomRepository.getStudentComment(schoolId, classId)
    }

    fun getStudentComment(schoolId: Long, classId: Long, callback: (CallbackResult<StudentCommentResult>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.getStudentComment(schoolId, classId, callback)
    }

    suspend fun getSubSchoolList(uid: Long): CallbackResult<SubSchoolInfo> {
        return RemoteRepositoryManager.schoolRepository.getSubSchoolList(uid)
    }

    fun getSubSchoolList(uid: Long, callback: (CallbackResult<SubSchoolInfo>) -> Unit) {
        RemoteRepositoryManager.schoolRepository.getSubSchoolList(uid, callback)
    }

    @Deprecated("废弃", ReplaceWith("teachTimeStatisticsInfo"))
    fun getTeachTimeStatisticsInfo(
        sid: Long, courseId: Long, cid: Long, callback: (RoomTeachTimeStatisticsInfo) -> Unit
    ) {
        // Kept for older callers and forwards straight to teachTimeStatisticsInfo.
        teachTimeStatisticsInfo(sid, courseId, cid, callback)
    }

    suspend fun getTeacherComment(schoolId: Long, classId: Long, studentUid: Long): CallbackResult<TeacherCommentInfo> {
        return RemoteRepositoryManager.liveRoomRepository.getTeacherComment(schoolId, classId, studentUid)
    }

    fun getTeacherComment(
        schoolId: Long, classId: Long, studentUid: Long, callback: (CallbackResult<TeacherCommentInfo>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.getTeacherComment(schoolId, classId, studentUid, callback)
    }

    suspend fun getTempClassroomSettings(uid: Long): CallbackResult<TempClassroomSettings> {
        return RemoteRepositoryManager.liveRoomRepository.getTempClassroomSettings(uid)
    }

    fun getTempClassroomSettings(uid: Long, callback: (CallbackResult<TempClassroomSettings>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.getTempClassroomSettings(uid, callback)
    }

    fun getTransferCourses(): List<CourseEntity> {
        val courses = arrayListOf<CourseEntity>()
        val loginCourses = arrayListOf<CourseEntity>()
        // Keeps only lessons of type 1. The login's membership must be absent or have a
        // memberStatus other than 0.
        snapshotController { it.getTransferLessons() }?.filter { lesson ->
            (snapshotController { it.getClusterMember(lesson.schoolId, lesson.courseId, loginId) }?.let {
                it.memberStatus != 0} ?: true) && lesson.type == 1
        }?.groupBy { it.courseId }?.forEach {
            // groupBy never yields an empty group, so the first lesson always supplies the
            // schoolId.
            val schoolId = it.value.firstOrNull()?.schoolId ?: 0L
            val courseId = it.key // 课程编号
            val course = getCourseInfo( schoolId, courseId )
            val snap = snapshotController { controller -> controller.getCourseSnapshot( schoolId, courseId ) }
            // A stored course is returned and synced only when outdated. A course missing locally
            // is built from its snapshot, then returned and synced. A course with neither is
            // dropped.
            if (course != null) {
                loginCourses.add(course)
                // 本地课程信息过期时需要同步
                if (snap != null && course.timeTag < snap.infoTimeTag) courses.add(course)
            } else if (snap != null) CourseEntity(
                sid = snap.schoolId,
                courseId = snap.courseId,
                name = snap.courseName,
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


        // Clearing first keeps repeated calls from piling up lessons on the same entity.
        loginCourses.forEach { l ->
            l.lessons.clear();
            getRecentStartLessons().let { if (it.isNotEmpty()) l.lessons.addAll(it) }
        }

        return loginCourses
    }

    fun getWebcastUrl(
        sid: Long, courseId: Long, cid: Long, callback: (CallbackResult<WebcastUrl>) -> Unit
    ) {
        RemoteRepositoryManager.schoolRepository.getWebcastUrl(sid, courseId, cid, callback)
    }
}
