package cn.galsalor.control

import android.annotation.SuppressLint
import cn.galsalor.entity.OnlineCountInfo
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.protocol.cluster.ClusterMicroInfo
import cn.galsalor.protocol.school.ClassListResponse
import cn.galsalor.protocol.school.ClassMemberResponse
import cn.galsalor.protocol.school.ClassInfoResponse
import cn.galsalor.protocol.school.ClassInfoResponse2
import cn.galsalor.protocol.school.ClassOperationResponse
import cn.galsalor.protocol.school.ClassRelationResponse
import cn.galsalor.protocol.school.ClassUserRelationResponse
import cn.galsalor.protocol.school.ClassVodListResponse
import cn.galsalor.protocol.school.ClassVodQueryResponse
import cn.galsalor.protocol.school.CourseInfoResponse
import cn.galsalor.protocol.school.CourseRelationNotice
import cn.galsalor.protocol.school.CourseRelationResponse
import cn.galsalor.protocol.school.CourseSnapshotResponse
import cn.galsalor.protocol.school.LessonInfoResponse
import cn.galsalor.protocol.school.LessonRecord
import cn.galsalor.protocol.school.SignInRecord
import cn.galsalor.protocol.school.StudentListResponse
import cn.galsalor.protocol.school.UserAndIdListResponse
import cn.galsalor.protocol.school.UserInfoResponse
import cn.galsalor.protocol.school.ActivityRecord
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.ClassVodEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.PictureUtils
import java.text.SimpleDateFormat

/**
 * Handles school, course and class (课节) responses and notices: it writes them into SchoolDao and
 * forwards some of them to the snapshot, cluster and chat controllers. Handlers for requests only
 * store data when the response's own success code matches; notices are applied without a code
 * check.
 */
class SchoolController(private val schoolDao: SchoolDao) :
    BaseController(),
    ReceivedObserver {

    var loginId = 0L

    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    private val onlineCounts = mutableMapOf<Long, OnlineCountInfo>()

    /**
     * 课程用户变更通知
     */
    private fun onCourseUserChangedNotify(response: ActivityRecord) {
        logDebug("课程用户变更通知 courseId:${response.courseId} userNum:${response.status}")
        // A course that is not cached yet is synced for just this one id. The online-count update
        // below still runs whether or not the course is already present.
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
        if (response.resultCode == response.SUCCESS_CODE) {
            logInfo("批量获取课节直播信息 ==>${response.classVodInfos.size}")

            val classIds = response.classVodInfos.map { it.cid }.toLongArray()//课节id集合
            val entities =
                response.classVodInfos.map {
                    // sid and courseId come from the response, not from each item, so every vod in
                    // one response is filed under the same course.
                    ClassVodEntity(
                        sid = response.sid,
                        courseId = response.courseId,
                        cid = it.cid,
                        timeTag = it.vodInfo.timeTag,
                        activity = it.vodInfo.activity,
                        upload = it.vodInfo.upload,
                        download = it.vodInfo.download
                    )
                }
            schoolDao.insertClassVods(entities)
        }
    }

    /**
     *  单个课程的多个课节信息
     */
    private fun onMultiClassInfoReceived(response: ClassListResponse) {
        if (response.rspCode == response.SUCCESS_CODE) {
            logInfo("onMultiClassInfoReceived==> 获取课节列表")

            val entities = response.classInfoList.map{
                buildClassEntity(response.sid,response.courseId,it)
            }

            schoolDao.insertClasses(entities)
        }
    }

    /**
     * 批量课程信息
     */
    private fun onBatchCourseInfoReceived(response: CourseSnapshotResponse) {
        logInfo("批量获取课程信息==>courseIds = " + response.lessons.size + "errorId==>" + response.ids.size)

        if (response.resultCode == response.SUCCESS_CODE) {
            logDebug("批量插入课程数据")
            schoolDao.insertCourses(response.lessons.map {
                CourseEntity(
                    0L,
                    sid = it.sid,
                    courseId = it.courseId,
                    timeTag = it.timeTag,
                    courseMasterUID = it.masterUID,
                    courseStatus = it.status,
                    courseType = it.type,
                    courseAttribute = it.attribute,
                    courseExpiryTime = it.expiryTime,
                    courseName = it.courseName,
                    autoApponitUID = it.autoAppointTeacherUID,
                    autoApponitName = it.autoAppointTeacherName,
                    coursePhotoURL = PictureUtils.parserAvatar(it.coursePhotoURL)?.getLPicUri()
                        ?: "",
                    courseBrief = it.courseBrief,
                    courseCreateTime = it.courseCreateTime,
                    courseCourseWare = it.courseCourseWare
                )
            })
            // Only in the ClassIn build: courses of type 1 that already have a cluster config for
            // (courseId, 0) are passed to checkLocalClusterInfo as ClusterMicroInfo(courseId, 0).
            // The list passed may be empty.
            if (AppUtils.isClassIn()) {
                clusterController {
                    val courseInfoList = response.lessons.filter { courseInfo ->
                        //课程类型为1 && 课程id在集群中
                        (courseInfo.type.toInt() == 1) && (controllerFactory().mClusterController?.getClusterWithConfig(
                            courseInfo.courseId,
                            0
                        ) != null)
                    }.map {
                        ClusterMicroInfo(it.courseId, 0)
                    }
                    it.checkLocalClusterInfo(courseInfoList)
                }
            }
            // Ids listed beside the lessons (logged as errorId) are requested again through
            // syncCourseInfo. This only happens on a successful response, so a failed batch is
            // never retried from here.
            if (response.ids.isNotEmpty()) {
                syncCourseInfo(response.sid, response.ids.asList())
            }
        }
    }

    private fun onCourseInfoChangedNotify(response: CourseInfoResponse) {
        logInfo("onCourseInfoChangedNotify==>")

        // Only the fields named in copy are overwritten. Master UID, type, expiry time, create
        // time and courseware keep their cached values.
        schoolDao.updateCourse(response.courseInfo.sid,
            response.courseInfo.courseId,
            {
                it.copy(timeTag = response.courseInfo.timeTag,
                    courseStatus = response.courseInfo.status,
                    courseAttribute = response.courseInfo.attribute,
                    courseName = response.courseInfo.courseName,
                    coursePhotoURL = response.courseInfo.coursePhotoURL,
                    autoApponitUID = response.courseInfo.autoAppointTeacherUID,
                    autoApponitName = response.courseInfo.autoAppointTeacherName,
                    courseBrief = response.courseInfo.courseBrief
                )
            })

    }

    /**
     *  批量课节信息
     */
    private fun onBatchClassInfoReceived(response: ClassMemberResponse) {
        if (response.resultCode == response.SUCCESS_CODE) {
            logInfo("批量获取课节信息==>${response.rooms.size} errorId = ${response.lessonLites.size}")

            response.rooms.forEach { room ->
                clusterController {
                    it.getClusterWithConfig(room.classInfo.cid, room.classInfo.type)
                }
            }

            //批量插入班级数据
            response.rooms.groupBy {
                //将班级分类为按课程分组
                it.courseId
            }.forEach { (courseId, list) ->
                //批量插入班级数据
                schoolDao.insertClasses(list.map {
                    // courseId is the group key, so each insertClasses call holds the classes of
                    // exactly one course.
                    buildClassEntity(response.sid, courseId, it.classInfo)
                })
            }
            //按课程重新同步获取失败的课节
            if (response.lessonLites.isNotEmpty()) {
                // Classes that came back as lite entries are re-synced per course, with one
                // syncClassInfo call carrying that course's cids. For example, three lites across
                // two courses give two calls.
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
            // A null info stores nothing even on success. A null courseInfo skips only the course
            // row; classes and vods are still stored.
            response.info?.also { relations ->
                relations.courseInfo?.also {
                    val entity = CourseEntity(
                        0L,
                        sid = it.sid,
                        courseId = it.courseId,
                        timeTag = it.timeTag,
                        courseMasterUID = it.masterUID,
                        courseStatus = it.status,
                        courseType = it.type,
                        courseAttribute = it.attribute,
                        courseExpiryTime = it.expiryTime,
                        courseName = it.courseName,
                        autoApponitUID = it.autoAppointTeacherUID,
                        autoApponitName = it.autoAppointTeacherName,
                        coursePhotoURL = PictureUtils.parserAvatar(it.coursePhotoURL)?.getLPicUri()
                            ?: "",
                        courseBrief = it.courseBrief,
                        courseCreateTime = it.courseCreateTime,
                        courseCourseWare = it.courseCourseWare
                    )
                    schoolDao.insertCourse(entity)
                }

                val classEntities = mutableListOf<ClassEntity>()
                val classVodEntities = mutableListOf<ClassVodEntity>()

                relations.classRelationInfos.forEach {
                    it.also {
                        it.classInfo?.also { info ->
                            classEntities.add(
                                ClassEntity(
                                    0L,
                                    sid = relations.sid,
                                    courseId = relations.courseId,
                                    cid = info.cid,
                                    timeTag = info.timeTag,
                                    activity = info.status,
                                    classType = info.type,
                                    achievementCode = info.classIndex,
                                    classAttribute = info.classAttribute,
                                    startTime = info.startTime,
                                    studyType = info.studyType,
                                    prelectTimeLength = info.prelectTimeLength,
                                    prelectResult = info.prelectResult,
                                    teacherUID = info.teacherUID,
                                    teacherName = info.teacherName,
                                    className = info.className,
                                    photoURL = info.photoURL,
                                    notice = info.notice,
                                    brief = info.brief,
                                    classUserSettingsList = info.classUserSettingsList
                                )
                            )
                        }
                        // The vod row takes cid from the relation item itself, so a vod is still
                        // stored when that item has no classInfo.
                        it.classVodInfo?.also { vod ->
                            classVodEntities.add(
                                ClassVodEntity(
                                    0L,
                                    sid = relations.sid,
                                    courseId = relations.courseId,
                                    cid = it.cid,
                                    timeTag = vod.timeTag,
                                    activity = vod.activity,
                                    upload = vod.upload,
                                    download = vod.download
                                )
                            )
                        }
                    }
                }
                // Empty lists are skipped, so the DAO is only called with at least one row.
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
        // userRelation 1 counts as released, and a released course triggers no request.
        val isReleased = response.relation.userRelation.toInt() == 1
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

        // The snapshot controller is updated per vod while the list is built. The database then
        // gets all rows in one insert, after every snapshot update.
        response.classVodInfos.map { classVodInfo ->

            snapshotController {
                it.updateClassVod(response.sid, response.courseId, classVodInfo)
            }
            ClassVodEntity(
                sid = response.sid,
                courseId = response.courseId,
                cid = classVodInfo.cid,
                timeTag = classVodInfo.vodInfo.timeTag,
                activity = classVodInfo.vodInfo.activity,
                upload = classVodInfo.vodInfo.upload,
                download = classVodInfo.vodInfo.download
            )
        }
            .let {
                schoolDao.insertClassVods(it)
            }
    }

    /**
     *  课程班主任任命通知
     */
    private fun onCourseMasterAppointNotify(response: SignInRecord) {
        logInfo("课程班主任任命通知")
        schoolDao.updateCourse(response.sid, response.courseId,
            {
                // Only the master UID changes; all other cached course fields stay.
                it.copy(courseMasterUID = response.masterUID)
            })
    }

    /**
     * 课程结课
     */
    private fun onCourseEndNotify(response: LessonRecord) {
        logInfo("课程结课通知")
        schoolDao.updateCourse(response.sid, response.courseId,
            {
                // Only the course status changes, which is how the end of a course is recorded.
                it.copy(courseStatus = response.status)
            })
    }

    /**
     * 被任命为课节讲师通知
     */
    private fun onAppointedLessonLecturerNotify(response: ClassRelationResponse) {
        logDebug("handleAppointedLessonLecturerNotify==>")
        snapshotController {
            it.onAppointedLessonLecturer(response)
        }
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
        // The snapshot is updated first; then course info and the course's lesson list are
        // requested from the server.
        snapshotController {
            it.onAppointedCourseMaster(response)
        }
        requestCourseInfos(response.sid, listOf(response.courseId))
        requestCourseLessons(response.sid, response.courseId)
    }

    /**
     * 课程自动购买
     */
    private fun onCourseAutoBuyNotify(response: CourseRelationNotice) {
        logDebug("课程自动购买通知")
        // Both the snapshot and the chat controller receive the same notice, snapshot first.
        snapshotController {
            it.onCourseAutoBuy(response)
        }
        chatController {
            it.onCourseAutoBuy(response)
        }
    }

    /**
     * 课节角色变更
     */
    private fun onLessonRoleChangedNotify(response: ClassUserRelationResponse) {
        logDebug("课节非固定角色变更通知")
        snapshotController {
            it.onLessonRoleChanged(response)
        }
    }

    /**
     * 课节信息变更
     */
    private fun onClassInfoChangedNotify(response: ClassInfoResponse2) {
        logInfo("修改课节信息通知 -> sid:${response.sid} classInfo:${response.classInfo}")
        // Notices with a zero or negative sid or courseId are dropped entirely, reaching neither
        // the snapshot nor the database.
        if (response.sid > 0L && response.courseId > 0L) {
            snapshotController {
                it.onClassInfoChanged(response)
            }
            val entity = buildClassEntity(response.sid, response.courseId, response.classInfo)
            schoolDao.insertClass(entity)
        }
    }

    /**
     * 批量学校信息
     */
    private fun onBatchSchoolInfoReceived(response: UserAndIdListResponse) {
        // No result-code check here: every user in the response is stored. The error ids are only
        // logged, not requested again.
        logInfo("接收批量获取学校信息==> code:${response.resultCode} errorIds:${response.ids}")
        response.users.forEach {
            // One insertSchool call per school, unlike the batch inserts used for courses and
            // classes.
            schoolDao.insertSchool(SchoolEntity(
                0L,
                userId = it.uid,
                timeTag = it.timeTag,
                status = it.status,
                authentication = it.authentication,
                attribute = it.attribute,
                ownerTrueName = it.ownerTrueName,
                ownerIDCard = it.ownerIDCard,
                ownerMobile = it.ownerMobile,
                name = it.name,
                photoURL = it.photoURL,
                notice = it.notice,
                brief = it.brief,
                createTime = it.createTime,
                expiryTime = it.expiryTime
            ))

        }
    }

    /**
     * 学校信息
     */
    private fun onSchoolInfoReceived(response: UserInfoResponse) {
        logInfo("接收到学校信息==>")

        // Stores a school only when the code is success and user is non-null.
        if (response.rspCode == response.SUCCESS_CODE) {
            response.user?.also {
                schoolDao.insertSchool(
                    SchoolEntity(
                        0L,
                        userId = it.uid,
                        timeTag = it.timeTag,
                        status = it.status,
                        authentication = it.authentication,
                        attribute = it.attribute,
                        ownerTrueName = it.ownerTrueName,
                        ownerIDCard = it.ownerIDCard,
                        ownerMobile = it.ownerMobile,
                        name = it.name,
                        photoURL = it.photoURL,
                        notice = it.notice,
                        brief = it.brief,
                        createTime = it.createTime,
                        expiryTime = it.expiryTime
                    )
                )
            }

        }
    }



}
