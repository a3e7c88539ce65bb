package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.ClassPlaybackInfo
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
import cn.galsalor.event.CourseMultiUpdateEvent
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import cn.galsalor.utils.toJson
import com.google.gson.Gson
import kotlinx.coroutines.launch

class SchoolController
    : BaseController(), ReceivedObserver
{
    private val schoolDao: SchoolDao
    var loginId = 0L

    // Courses missing locally or older than their snapshot are synced from the server;
    // otherwise the local list is broadcast right away.
    fun getHistoryCourse(sid:Long,cid:Long):List<CourseEntity>{
        val list = arrayListOf<CourseEntity>()
        val needSyncList = arrayListOf<CourseSnapshotEntity>()
        snapshotController {
            it.getCourseSnapshots(sid,cid).forEach { courseData->
                var courseInfo = getCourseInfo(courseData.schoolId,courseData.courseId)
                if (courseInfo == null){
                    // A course with no local row gets a placeholder built from its snapshot, so
                    // the returned list still has one entry per snapshot.
                    courseInfo = toCourseEntity(courseData)
                    needSyncList.add(courseData)
                }else{
                    // Strict less-than: a local row whose timeTag equals the snapshot's
                    // infoTimeTag counts as current.
                    if(courseInfo.timeTag < courseData.infoTimeTag)
                        needSyncList.add(courseData)
                }
                list.add(courseInfo)
            }
        }
        if (needSyncList.isNotEmpty()){
            // Snapshots are grouped by school because each syncCourseInfo call takes one school
            // and its course ids. For example, (s1,c1), (s1,c2) and (s2,c3) make two calls, s1
            // with [c1,c2] and s2 with [c3]. Here the sync runs on the calling thread, unlike
            // getLearningCourses, which launches it.
            needSyncList.groupBy { it.schoolId }.apply {
                forEach {entry->
                    syncCourseInfo(entry.key,entry.value.map { it.courseId }.distinct())
                }
            }
        }else {
            // CourseMultiUpdateEvent is fired here only when nothing needed syncing. When a sync
            // was started, this method fires no event.
            fireEvent(CourseMultiUpdateEvent(list))
        }
        return list
    }

    // Each remote call below comes in two forms: a suspend form that returns the CallbackResult,
    // and a form that passes it to a nullable callback.
    suspend fun getJoinedSchoolList(uid:Long):CallbackResult<JoinedSchoolInfo>{
        return RemoteRepositoryManager.schoolRepository.getJoinedSchoolList(uid)
    }

    fun getJoinedSchoolList(uid: Long,callback:((CallbackResult<JoinedSchoolInfo>)->Unit)?){
        RemoteRepositoryManager.schoolRepository.getJoinedSchoolList(uid,callback)
    }

    suspend fun getFiles(uid:Long,fileIds:LongArray): CallbackResult<List<HomeWorkFile>> {
        return RemoteRepositoryManager.schoolRepository.getCloudFileInfo(uid,fileIds)

    }

    fun getFiles(uid: Long,fileIds:LongArray,callback:((CallbackResult<List<HomeWorkFile>>)->Unit)?) {
        RemoteRepositoryManager.schoolRepository.getCloudFileInfo(uid,fileIds,callback)
    }

    suspend fun getMySchoolList(uid: Long):CallbackResult<MySchoolListResponse>{
        return RemoteRepositoryManager.schoolRepository.getMySchoolList(uid)
    }

    fun getMySchoolList(uid:Long,callback: ((CallbackResult<MySchoolListResponse>) -> Unit)?){
        RemoteRepositoryManager.schoolRepository.getMySchoolList(uid,callback)
    }

    fun getMultipleSchoolInfo(schoolIds:LongArray):List<SchoolEntity>{
        // This reads the local school table only; it makes no remote request.
        return schoolDao.getSchoolsByIds(schoolIds)
    }

    suspend fun getHomeWorkList(uid: Long,page:Int,perpage:Int):CallbackResult<HomeWorkArrayInfo>{
        return RemoteRepositoryManager.schoolRepository.getUserHomeworkList(uid,page,perpage)
    }

    fun getHomeWorkList(uid: Long,page:Int,perpage:Int,callback:( (CallbackResult<HomeWorkArrayInfo>) -> Unit)?){
        RemoteRepositoryManager.schoolRepository.getUserHomeworkList(uid,page,perpage,callback)
    }

    suspend fun getNoticeHomeworkList(uid:Long,studentCourseIds:List<Long>,teacherCourseIds:List<Long>)
    :CallbackResult<NoticeHomeworkList> {
        return RemoteRepositoryManager.schoolRepository.getHomeworkMessageList(
            uid,studentCourseIds.toJson(),teacherCourseIds.toJson())
    }

    fun getNoticeHomeworkList(uid:Long
        ,studentCourseIds:List<Long>,teacherCourseIds:List<Long>
        ,callback:((CallbackResult<NoticeHomeworkList>)->Unit)?) {
        RemoteRepositoryManager.schoolRepository.getHomeworkMessageList(
            uid,studentCourseIds.toJson(),teacherCourseIds.toJson(),callback)
    }

    suspend fun getNoticeThNum(uid:Long,courseId: Long): CallbackResult<NoticeThNum> {
        return RemoteRepositoryManager.schoolRepository.getTeacherPendingHomeworkCount(uid,courseId)
    }

    fun getNoticeThNum(uid: Long,courseId:Long,callback: ((CallbackResult<NoticeThNum>) -> Unit)?){
        RemoteRepositoryManager.schoolRepository.getTeacherPendingHomeworkCount(uid,courseId,callback)
    }

    suspend fun getOpenCourseInfo(uid:Long ,courseId:Long): CallbackResult<OpenCourseInfo> {
        return RemoteRepositoryManager.schoolRepository.getOpenCourseInfo(uid,courseId)
    }

    fun getOpenCourseInfo(uid: Long ,courseId:Long,callback: ((CallbackResult<OpenCourseInfo>)->Unit)?){
        RemoteRepositoryManager.schoolRepository.getOpenCourseInfo(uid,courseId,callback)
    }

    suspend fun getOpenCourseUrl(sid:Long,courseId: Long): CallbackResult<OpenCourseUrl> {
        return RemoteRepositoryManager.schoolRepository.getOpenCourseUrl(sid,courseId)
    }

    fun getOpenCourseUrl(sid:Long,courseId: Long,callback: ((CallbackResult<OpenCourseUrl>)->Unit)?){
        RemoteRepositoryManager.schoolRepository.getOpenCourseUrl(sid,courseId,callback)
    }

    suspend fun getOpenClassUrl(sid:Long,courseId: Long,cid:Long): CallbackResult<OpenClassUrl> {
        return RemoteRepositoryManager.schoolRepository.getOpenClassUrl(sid,courseId,cid)
    }

    fun getOpenClassUrl(sid:Long,courseId: Long,cid:Long,callback: ((CallbackResult<OpenClassUrl>)->Unit)?){
        RemoteRepositoryManager.schoolRepository.getOpenClassUrl(sid,courseId,cid,callback)
    }

    suspend fun getMeetingClassUrl(sid:Long,courseId: Long,cid:Long): CallbackResult<MeetingClassUrl> {
        return RemoteRepositoryManager.schoolRepository.getMeetingUrl(sid,courseId,cid)
    }

    fun getMeetingClassUrl(sid:Long,courseId: Long,cid:Long,callback: ((CallbackResult<MeetingClassUrl>)->Unit)?){
        RemoteRepositoryManager.schoolRepository.getMeetingUrl(sid,courseId,cid,callback)
    }

    fun getLearnReportUrl(sid:Long,cid:Long,uid:Long, identity:Int,language:String
                          ,callback: ((CallbackResult<LearnReportUrl>)->Unit)?) {
        RemoteRepositoryManager.schoolRepository.getLearnReportUrl(sid,cid,uid,identity,language,callback)
    }


    fun getPlaybackData(schoolId: Long,memberUid:Long,courseIds:LongArray,lessonIds:LongArray,callback: ((CallbackResult<List<LessonPlaybackData>>)->Unit)?) {
        // Course and lesson ids go to the server as Gson JSON array strings, so longArrayOf(1, 2)
        // is sent as "[1,2]".
        RemoteRepositoryManager.schoolRepository.getCourseLessonVideoProgress(schoolId,Gson().toJson(courseIds),Gson().toJson(lessonIds),memberUid,callback)
    }

    suspend fun getPlaybackData(schoolId:Long,memberUid: Long,courseIds:LongArray,lessonIds:LongArray):CallbackResult<List<LessonPlaybackData>> {
        return RemoteRepositoryManager.schoolRepository.getCourseLessonVideoProgress(schoolId,Gson().toJson(courseIds),Gson().toJson(lessonIds),memberUid)
    }


    fun getPlaybackDataByUid(uid: Long,lessonIds:LongArray,callback: ((CallbackResult<List<LessonPlaybackData>>)->Unit)?) {
        RemoteRepositoryManager.schoolRepository.getLessonPlaybackProgressByUid(uid,Gson().toJson(lessonIds),callback)
    }

    suspend fun getPlaybackDataByUid(uid:Long,lessonIds:LongArray):CallbackResult<List<LessonPlaybackData>>{
        return RemoteRepositoryManager.schoolRepository.getLessonPlaybackProgressByUid(uid,Gson().toJson(lessonIds))
    }

    fun getLivePlaybackInfo(sid:Long, courseId:Long, cid:Long, memberUid:Long,
                            callback: ((CallbackResult<ClassPlaybackInfo>) -> Unit)?) {
        RemoteRepositoryManager.schoolRepository.getLivePlaybackUrl(sid,courseId,cid,memberUid,callback)
    }

    // Collects courses from course snapshots and from lesson snapshots; courses missing locally
    // or older than their snapshot are synced in the background.
    fun getLearningCourses():List<CourseEntity>{
        val list = arrayListOf<CourseEntity>()
        val needSyncList = arrayListOf<CourseEntity>()
        snapshotController{
            it.getCourseSnapshotsToRefresh().forEach { courseData->
                var localCourse = getCourseInfo(courseData.schoolId,courseData.courseId)
                // A course is queued for sync when it has no local row or when its local timeTag
                // is older than the snapshot's infoTimeTag. Either way it still goes into the
                // result.
                if ((localCourse == null) || localCourse.timeTag < courseData.infoTimeTag){
                    if (localCourse == null){
                        // The placeholder has id 0L and takes its status, type and name from the
                        // course snapshot until the sync fills in the rest.
                        localCourse = CourseEntity(
                            0L,
                            sid = courseData.schoolId,
                            courseId = courseData.courseId,
                            status = courseData.status,
                            type = courseData.type,
                            name = courseData.courseName
                        )
                    }
                    needSyncList.add(localCourse)
                }
                list.add(localCourse)
            }
        }
        snapshotController {
            // The second pass adds courses reached through lesson snapshots, grouped by courseId.
            // The school id and type come from the first lesson in each group.
            it.getLessonSnapshotsByIdPairs(intArrayOf(1,2),intArrayOf(3,4)).groupBy { it.courseId }.apply {
                forEach { entry->
                    val sid = entry.value.first().schoolId
                    val cid = entry.value.first().courseId
                    var course = getCourseInfo(sid,cid)
                    // The course snapshot is read only for the placeholder's name. If no snapshot
                    // exists, the name falls back to "".
                    val snapshot = snapshotController { controller -> controller.getCourseSnapshot(sid,cid) }
                    // In this pass only courses with no local row are queued; courses that already
                    // exist locally are not compared by timeTag here.
                    if(course == null)
                    {
                        // Placeholders made from lessons always get status 1, whatever the
                        // lessons' own state.
                        course = CourseEntity(
                            0L,
                            sid = sid,
                            courseId = cid,
                            status = 1,
                            type = entry.value.first().type,
                            name = snapshot?.courseName?:""
                        )
                        needSyncList.add(course)
                    }
                    list.add(course)
                }
            }
        }
        if (needSyncList.isNotEmpty()){
            // The sync runs in a launched coroutine, so the list returned below may still hold
            // stale rows or placeholders.
            launch {
                needSyncList.groupBy { it.sid }.apply {
                    forEach {entry->
                        syncCourseInfo(entry.key,entry.value.map { it.courseId }.distinct())
                    }
                }
            }
        }
        // The result is a new list ordered by CourseCreateTimeComparator, not by snapshot order.
        return list.sortedWith(CourseCreateTimeComparator())
    }
}
