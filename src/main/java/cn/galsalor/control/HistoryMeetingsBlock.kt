/*
 * Loads history lessons for a set of lesson snapshots. Lesson ids are packed into batched
 * requests, each batch is sent concurrently through classInfos, and HistoryMeetingsCheck then runs
 * on the main thread. A timeout task built from HistoryMeetingsTimeout starts before the requests
 * and is cancelled once they finish. The filter list reaches only that timeout task.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.LessonIdInfo
import cn.galsalor.protocol.school.LessonIdListRequest
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * 加载历史课节
 */
suspend fun SchoolController.historyMeetingsBlock(
    scope: CoroutineScope,
    snapshots: List<LessonSnapshotEntity>,
    callback: (List<ClassEntity>) -> Unit,
    historyMeetingsFilter: List<ClassEntity>,
    school: Long,
    course: Long
) {
    //按学校和课程分组并分批次请求
    val maxCount = 250
    // Example: a school with one course of 600 lessons gives lesson-id groups of 250, 250 and 100,
    // which fit in one request. A school with 300 such groups would split them into two requests,
    // of 250 and 50.
    val list = snapshots.groupBy {
        it.schoolId
    }.flatMap { (schoolId, schoolClass) ->
        schoolClass.groupBy {
            it.courseId
        }.flatMap { (courseId, courseClass) ->
            courseClass.map {
                it.lessonId
            }.chunked(maxCount).map {
                LessonIdInfo(courseId, it)
            }
        }.chunked(maxCount).map {
            LessonIdListRequest(schoolId, it)
        }
    }
    //开启超时检测
    val timeoutReplay = timeout(scope, block = HistoryMeetingsTimeout(this, callback, historyMeetingsFilter))
    //并发请求各批次
    list.map {
        // awaitAll waits for every batch, so the timeout is cancelled and the check runs only
        // after all requests return.
        scope.async {
            classInfos(it)
        }
    }.awaitAll()
    //取消超时
    timeoutReplay.cancel()
    //切换到主线程回调
    withContext(Dispatchers.Main) {
        // The cancelled timeout handle is passed to the check together with the school and course.
        HistoryMeetingsCheck(this@historyMeetingsBlock, timeoutReplay, school, course, callback).execute()
    }
}
