package cn.galsalor.control

import android.annotation.SuppressLint
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.CourseSimpleInfo
import cn.galsalor.entity.OnlineCountInfo
import cn.galsalor.entity.ShareCloudFile
import cn.galsalor.entity.StudentCommentInfo
import cn.galsalor.entity.UploadFileResult
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.http.repository.IProgress
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfo
import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfoReceived
import cn.galsalor.protocol.liveroom.RoomTeachTimeStatisticsInfoSend
import cn.galsalor.protocol.liveroom.RoomVerifyReceived
import cn.galsalor.protocol.liveroom.RoomVerifySend
import cn.galsalor.protocol.school.CourseDetailResponse
import cn.galsalor.protocol.school.LessonIdInfo
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.ClassMemberEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.utils.PictureUtils
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 *学校控制器
 **/
class SchoolController(internal val schoolDao: SchoolDao):BaseController(),ReceivedObserver {

    /**
     * Sender id for room verification; 0 until assigned.
     */
    internal var loginId: Long = 0L

    @SuppressLint("SimpleDateFormat")
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    private val onlineCounts : MutableMap<Long,OnlineCountInfo> = HashMap<Long, OnlineCountInfo>()

    /**
     * 查找课程
     * @param offset Long
     * @param limit Long
     * @param searchText String
     * @return List<CourseSimpleInfo>
     */
    @ExperimentalUnsignedTypes
    fun searchCourses(offset: Long, limit: Long, searchText: String): List<CourseSimpleInfo> {
        // Returns an empty list when the snapshot controller is not available. Results are taken
        // from local snapshots, not the server.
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
        val timeOutJob = timeout {
            logInfo("<= 串号信息 超时")
            callback(null,null,null)
        }
        // Only a CourseDetailResponse counts as the reply. A non-success code leaves the timeout
        // running, so the caller then gets (null, null, null) from the timeout instead.
        requestSerialDetail(sn,uid){ resp ->
            if (resp is CourseDetailResponse){
                // A reply that comes after the timeout has fired is dropped, so the callback runs
                // at most once from this path.
                if(timeOutJob.isActive) {
                    logInfo("<= 串号信息 code:${resp.rspCode}")
                    if (ProtocolUtils.isSuccess(resp.rspCode)){
                        timeOutJob.cancel()

                        val school = resp.user?.let{
                            SchoolEntity(
                                    0L,
                                    it.sid,
                                    it.timeTag,
                                    it.status,
                                    it.type,
                                    it.authentication,
                                    it.attribute,
                                    it.ownerTrueName,
                                    it.ownerIDCard,
                                    it.ownerMobile,
                                    it.name,
                                    it.photoUrl,
                                    it.notice,
                                    it.brief,
                                    it.createTime)
                        }

                        // Only the first lesson is used. A missing or unparsable cover photo
                        // becomes an empty string, not null.
                        val course = resp.lessons?.firstOrNull()?.let{
                            CourseEntity(
                                    0L,
                                    it.sid,
                                    it.courseId,
                                    it.timeTag,
                                    it.masterUID,
                                    it.status,
                                    it.type,
                                    it.attribute,
                                    it.expiryTime,
                                    it.courseName,
                                    it.autoAppointTeacherUID,
                                    it.autoAppointTeacherName,
                                    PictureUtils.parserAvatar(it.coursePhotoURL)?.lPicUri ?: "",
                                    it.courseBrief,
                                    it.courseCreateTime,
                                    it.courseCourseWare)
                        }
                        // This is built after school and course because it copies their ids. If
                        // the response has no user or no lessons, sid or courseId is stored as 0.
                        val classInfo = resp.classInfo?.firstOrNull()?.let{
                            ClassEntity(0L,
                                    school?.sid ?: 0L,
                                    course?.courseId?:0L,
                                    it.cid,
                                    it.timeTag,
                                    it.status,
                                    it.type,
                                    it.classIndex,
                                    it.classAttribute,
                                    it.startTime,
                                    it.studyType,
                                    it.prelectTimeLength,
                                    it.prelectResult,
                                    it.teacherUID,
                                    it.teacherName,
                                    it.className,
                                    it.photoURL,
                                    it.notice,
                                    it.brief,
                                    it.classUserSettingsList)
                        }
                        // Any of the three may be null when the matching section of the response
                        // is absent or empty.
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
        // Suspends until the repository reports a result. Every outcome is returned as a
        // CallbackResult rather than thrown.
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
    suspend fun shareCloudFile(uid:Long,fileId:Long) = RemoteRepositoryManager.schoolRepository.shareCloudFile(uid, fileId)

    fun shareCloudFile(uid: Long, fileId: Long,callback: (CallbackResult<ShareCloudFile>) -> Unit) {
        RemoteRepositoryManager.schoolRepository.shareCloudFile(uid, fileId, callback)
    }

    /**
     * 双向教学，学员变身老师
     * @param sid Long
     * @param courseId Long
     * @param studentUid Long
     */
    suspend fun studentBecomeTeacher(sid:Long,courseId:Long,studentUid:Long) = RemoteRepositoryManager.schoolRepository.studentBecomeTeacher(sid, courseId, studentUid)

    /**
     * The callback runs with the CallbackResult as its receiver, not as a parameter.
     */
    fun studentBecomeTeacher(sid: Long,courseId: Long,studentUid:Long,callback: (CallbackResult<String>.() -> Unit)){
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
        logDebug("sync class info -> sid:$sid courseId:$courseId cid array: $cids")
        val maxNum = 250 //每次最多获取的条数
        // Requests are sent in chunks of at most maxNum ids. For example, 600 cids give the ranges
        // [0,250), [250,500) and [500,600). An empty list sends nothing.
        for (index in cids.indices step  maxNum){
            // Clamps the end of the last chunk to the list size so subList stays in bounds.
            val toIndex = (index + maxNum).let{
                if (it < cids.size){it} else{cids.size}
            }
            requestCoursesBatch(sid, listOf(LessonIdInfo(courseId,cids.subList(index,toIndex))))
        }
    }

    internal fun syncClassVodInfo(sid: Long,courseId: Long,cid:LongArray){
        logDebug("sync class vod info -> sid:$sid courseId:$courseId cid array:$cid")
        requestCourseLiveInfoBatch(sid,courseId,cid)
    }

    /**
     * 获取课程信息
     */
    internal fun syncCourseInfo(sid:Long,courseIds: List<Long>) {
        logDebug("sync course info -> sid:$sid courseIds:$courseIds")
        val maxNum = 250 //每次最多获取的条数
        // Same chunking as syncClassInfo. For example, 251 course ids give two requests, of 250
        // and 1 ids.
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
        // Only schools with no local row are requested. Ones already stored are not refreshed
        // here.
        val list = ArrayList<Long>()
        for (sid in schoolIds) {
            if (schoolDao.getSchool(sid) == null) {
                list.add(sid)
            }
        }
        // No request is made when every school is already known or schoolIds is empty.
        if (list.isNotEmpty()) {
            requestSchoolInfos(list.toLongArray())
        }
    }

//--------------------------老师评价us--------------------------------------------

    /**
     * 更新老师评论
     */
    suspend fun updateTeacherComment(schoolId:Long,classId:Long,studentUid:Long,starNum:Int,comment:String) = RemoteRepositoryManager.liveRoomRepository.updateTeacherComment(schoolId, classId,studentUid,starNum,comment)

    fun updateTeacherComment(schoolId:Long,classId:Long,studentUid:Long,starNum:Int,comment:String,callback: (CallbackResult<String>) -> Unit) {
        RemoteRepositoryManager.liveRoomRepository.updateTeacherComment(schoolId, classId, studentUid, starNum, comment, callback)
    }

    /**
     * 更新学生评论
     */
    fun updateStudentComment(schoolId:Long,classId:Long,studInfo:List<StudentCommentInfo>,callback: (CallbackResult<String>) -> Unit){
        // The comments are sent as one JSON array string, so an empty list is sent as "[]".
        RemoteRepositoryManager.liveRoomRepository.updateStudentComment(schoolId, classId, Gson().toJson(studInfo), callback)
    }

    /**
     * 更新学生评论
     */
    suspend fun updateStudentComment(schoolId:Long,classId:Long,studInfo:List<StudentCommentInfo>) = RemoteRepositoryManager.liveRoomRepository.updateStudentComment(schoolId, classId, Gson().toJson(studInfo))


//--------------------------------------------从服务器端获取数据----------------------------------------------

    /**
     * 刷新（教学时间）统计时间
     */
    suspend fun teachTimeStatisticsInfo(sid:Long,courseId: Long,cid:Long)  = suspendCancellableCoroutine<RoomTeachTimeStatisticsInfo?>{
        // The callback variant delivers exactly one result, from the reply or from the timeout, so
        // the continuation is resumed once. A null value means a timeout or an offline user.
        teachTimeStatisticsInfo(sid, courseId, cid) { info -> it.resume(info) }
    }

    /**
     * 刷新（教学时间）统计时间
     */
    fun teachTimeStatisticsInfo(sid:Long,courseId: Long,cid:Long,callback:(RoomTeachTimeStatisticsInfo?)->Unit) {
        logInfo("=> 课节教学时间统计 sid:$sid courseId:$courseId cid:$cid")
        val timeOutJob = timeout {
            logInfo("<= 课节教学时间统计 超时")
            callback(null)
        }
        // Offline requests are not queued. The caller is answered with null at once.
        if (isLoginOnline()) {
            // 课节教学时间统计的命令字
            sendRequest(67502229,
                    RoomTeachTimeStatisticsInfoSend(courseId,sid,cid),{
                if (it is RoomTeachTimeStatisticsInfoReceived) {
                    // Replies that come after the timeout are ignored, so the callback is never
                    // run twice.
                    if (timeOutJob.isActive) {
                        timeOutJob.cancel()
                        logInfo("<= 课节教学时间统计")
                        callback(it.statisticsInfo)
                    }
                }
            })
        } else {
            // The timeout is cancelled before answering, so it cannot fire a second null callback
            // later.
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
        // timeLength is in seconds, as the parameter doc states. Only the matching class row is
        // changed.
        schoolDao.updateClass(sid, courseId, cid) { it.prelectTimeLength = timeLength }
    }

    /**
     * 修改班级成员并保存
     * @param courseId Long
     * @param memberUid Long
     * @param block (ClassMemberEntity) -> Unit
     */
    fun updateClassMembers(courseId: Long,memberUid: Long,block: (ClassMemberEntity) -> Unit) {
        // Read, change, write back: block mutates each loaded member, and then the whole list is
        // saved. An empty result saves an empty list.
        val list = schoolDao.getClassMembers(courseId, memberUid)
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
        // Resumed once with the server reply, or with null after the timeout or when the user is
        // offline.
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
        // Uses an explicit timeout of 1000*10 = 10000 instead of the default one used by the other
        // requests here.
        val timeOutJob = timeout(1000*10.toLong()) {
            logInfo("<= 校验教室 超时")
            callback(null)
        }
        if (isLoginOnline()) {
            // The request goes through the connection given by basicFuture and carries loginId as
            // the sender. loginId is 0 until it is set.
            basicFuture { connection ->
                // 校验教室的命令字
                connection.sendRequest(67502226,loginId,false,
                        RoomVerifySend(courseId,sid,cid),{
                            if (it is RoomVerifyReceived) {
                                // Same guard as the other requests: a reply after the timeout is
                                // dropped.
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
            // The timeout is cancelled before the null callback, so the caller is answered only
            // once.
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

    suspend fun uploadFile(uid: Long,mimeType: String,file: File,progress: IProgress) =
            RemoteRepositoryManager.schoolRepository.uploadFile(uid,mimeType,file,progress)

}
