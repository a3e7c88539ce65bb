package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.RecordClassInfo
import cn.galsalor.entity.ReportClassInfo
import cn.galsalor.entity.ReportRecordClassInfo
import cn.galsalor.entity.SchoolAuthInfo
import cn.galsalor.entity.SchoolCurrencyInfo
import cn.galsalor.entity.SchoolSettingsInfo
import cn.galsalor.entity.SchoolTypeInfo
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.medusa.ReceivedObserver
import cn.galsalor.protocol.ProtocolUtils
import cn.galsalor.protocol.school.LessonIdInfo
import cn.galsalor.storage.database.dao.SchoolDao
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.NetUtils
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import kotlin.ReplaceWith
import kotlin.coroutines.resume

@Suppress("DEPRECATION")
class SchoolController internal constructor() : BaseController(), ReceivedObserver {

    var loginId: Long = 0

    private val schoolDao: SchoolDao = cacheDatabase.schoolDao()

    /**
     * Returns at once with what is known now: cached class rows where they exist, otherwise rows
     * built from the snapshot. Stale or missing lessons are refreshed in the background, so the
     * returned list does not reflect that refresh.
     */
    fun getPublicClassInfo(): List<ClassEntity> {
        val publicClassInfo = ArrayList<ClassEntity>()
        val snapshotQueryArray = ArrayList<LessonSnapshotEntity>()
        // If the snapshot lookup yields null, the result is empty and no request is made.
        snapshotController { getPublicLessons() }?.also { snapshotList ->
            snapshotList.forEach { snapshot ->
                val queryClass = schoolDao.getClassInfo(snapshot.schoolId,
                    snapshot.courseId, snapshot.lessonId)
                // No cached row yet, so build one from the snapshot fields and queue the lesson
                // for a server query.
                if (queryClass == null) {
                    snapshotQueryArray.add(snapshot)
                    publicClassInfo.add(
                        ClassEntity(
                            schoolId = snapshot.schoolId,
                            courseId = snapshot.courseId,
                            lessonId = snapshot.lessonId,
                            status = snapshot.status,
                            type = snapshot.type,
                            startTime = snapshot.startTime,
                            prelectStatus = snapshot.prelectStatus
                        )
                    )
                } else {
                    // The cached row is older than the snapshot's info tag. It is still returned,
                    // but it is queued for a refresh.
                    if (queryClass.timeTag < snapshot.infoTimeTag) {
                        snapshotQueryArray.add(snapshot)
                    }
                    publicClassInfo.add(queryClass)
                }
            }
        }
        // Nothing stale or missing means no background work is started.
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
                            // Clamp to the list size so subList never runs past the end on the
                            // last, shorter chunk.
                            if (end >= lessonIds.size) {
                                end = lessonIds.size
                            }
                            lessonIdInfos.add(LessonIdInfo(courseId, lessonIds.subList(start, end)))
                        }
                    }
                    // A second cut of 250 limits the LessonIdInfo entries per request. One request
                    // can therefore carry up to 250 entries of up to 250 lessons each.
                    for (start in lessonIdInfos.indices step 250) {
                        var end = start + 250
                        if (end >= lessonIdInfos.size) {
                            end = lessonIdInfos.size
                        }
                        requestClassInfo(schoolId, lessonIdInfos.subList(start, end))
                    }
                }
            }
        }
        return publicClassInfo
    }

    /**
     * Same caching and background refresh rules as getPublicClassInfo, applied to lessons starting
     * within offsetTimestamp.
     */
    fun getRecentStartLessons(offsetTimestamp: Int): List<ClassEntity> {
        val recentStartLessons = ArrayList<ClassEntity>()
        val snapshotQueryArray = ArrayList<LessonSnapshotEntity>()
        snapshotController { getRecentStartLessons(offsetTimestamp) }?.also { snapshotList ->
            snapshotList.forEach { snapshot ->
                val queryClass = schoolDao.getClassInfo(snapshot.schoolId,
                    snapshot.courseId, snapshot.lessonId)
                if (queryClass == null) {
                    snapshotQueryArray.add(snapshot)
                    recentStartLessons.add(
                        ClassEntity(
                            schoolId = snapshot.schoolId,
                            courseId = snapshot.courseId,
                            lessonId = snapshot.lessonId,
                            status = snapshot.status,
                            type = snapshot.type,
                            startTime = snapshot.startTime,
                            prelectStatus = snapshot.prelectStatus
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
                        requestClassInfo(schoolId, lessonIdInfos.subList(start, end))
                    }
                }
            }
        }
        return recentStartLessons
    }

    suspend fun getRecordClassList(uid: Long, courseId: Long, cid: Long): CallbackResult<RecordClassInfo> {
        return RemoteRepositoryManager.schoolRepository().getRecordClassList(uid, courseId, cid)
    }

    fun getRecordClassList(uid: Long, courseId: Long, cid: Long, callback: ((CallbackResult<RecordClassInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository().getRecordClassList(uid, courseId, cid, callback)
    }

    suspend fun getReportAndRecordClassList(uid: Long): CallbackResult<ReportRecordClassInfo> {
        return RemoteRepositoryManager.schoolRepository().getReportAndRecordClassList(uid)
    }

    fun getReportAndRecordClassList(uid: Long, callback: ((CallbackResult<ReportRecordClassInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository().getReportAndRecordClassList(uid, callback)
    }

    suspend fun getReportClassList(uid: Long, courseId: Long, cid: Long): CallbackResult<ReportClassInfo> {
        return RemoteRepositoryManager.schoolRepository().getReportClassList(uid, courseId, cid)
    }

    fun getReportClassList(uid: Long, courseId: Long, cid: Long, callback: ((CallbackResult<ReportClassInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository().getReportClassList(uid, courseId, cid, callback)
    }

    suspend fun getSchoolAuthentication(sid: Long): CallbackResult<SchoolAuthInfo> {
        return RemoteRepositoryManager.schoolRepository().getSchoolAuthentication(sid)
    }

    fun getSchoolAuthentication(sid: Long, callback: ((CallbackResult<SchoolAuthInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository().getSchoolAuthentication(sid, callback)
    }

    suspend fun getSchoolCurrency(sid: Long): CallbackResult<SchoolCurrencyInfo> {
        return RemoteRepositoryManager.schoolRepository().getSchoolCurrency(sid)
    }

    fun getSchoolCurrency(sid: Long, callback: ((CallbackResult<SchoolCurrencyInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository().getSchoolCurrency(sid, callback)
    }

    suspend fun getSchoolSettings(sid: Long): CallbackResult<SchoolSettingsInfo> {
        return RemoteRepositoryManager.schoolRepository().getSchoolSettings(sid)
    }

    fun getSchoolSettings(sid: Long, callback: ((CallbackResult<SchoolSettingsInfo>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository().getSchoolSettings(sid, callback)
    }

    /**
     * Suspends until the callback-based overload delivers its list, which is empty on failure.
     */
    suspend fun getSchoolTypes(): List<SchoolTypeInfo> {
        return suspendCancellableCoroutine { continuation ->
            getSchoolTypes { continuation.resume(it) }
        }
    }

    /**
     * 获取学校类型
     */
    fun getSchoolTypes(callback: (List<SchoolTypeInfo>) -> Unit) {
        // The fetch runs on IO, and the callback is always invoked on the main dispatcher.
        launch(Dispatchers.Main) {
            val schoolTypes = withContext(Dispatchers.IO) {
                val host = getBasicController().host
                // The host is joined without a separator, so it has to end with "/". The
                // current-millis "v" parameter makes each URL unique, so no cached copy is served.
                val url = URL("${host}sysshare/custom/schoolType.json?v=${System.currentTimeMillis()}")
                val builder = Request.Builder()
                builder.url(url).method("GET", null)
                val response = NetUtils.getHttpClient().newCall(builder.build()).execute()
                // A non-success status, a missing body or a body that is not JSON all fall through
                // to an empty list.
                if (response.isSuccessful) {
                    response.body?.let { body ->
                        val text = AppUtils.getTextFromStream(body.byteStream())
                        if (ProtocolUtils.isJson(text)) {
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
        return RemoteRepositoryManager.schoolRepository().getSecret(uid)
    }

    fun getSecret(uid: Long, callback: ((CallbackResult<String>) -> Unit)? = null) {
        RemoteRepositoryManager.schoolRepository().getSecret(uid, callback)
    }

    /**
     *  查询通过序列号查询学校信息，课程信息和班级信息
     *
     * @param sn 序列号
     * @param callback 回调函数
     *
     */
    @Deprecated("废弃", ReplaceWith("serialNumberInfo"))
    fun getSnDetailedInfo(uid: Long, sn: String, callback: (school: SchoolEntity, course: CourseEntity,
                                                            clazz: ClassEntity) -> Unit) {
        // Forwards unchanged; the three-argument callback shape is kept for existing callers.
        serialNumberInfo(uid, sn, callback)
    }

}
