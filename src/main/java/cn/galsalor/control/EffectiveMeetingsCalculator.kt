/*
 * Collects lesson snapshots for the given classes, turns them into batched lesson id requests,
 * sends the requests concurrently and then finishes on the main thread. One EffectiveMeetingsScope
 * is shared by every loader and by the finisher. A timeout started before the requests reports
 * null through callback.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.LessonIdInfo
import cn.galsalor.protocol.school.LessonIdListRequest
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * 计算有效集次。先补齐缺少的分集快照，再按学校和课程分组分批请求，全部完成后切回主线程收尾。
 *
 * @param existingLessons 已有的分集快照
 * @param classEntities 需要统计的班级
 */
internal suspend fun SchoolController.calculateEffectiveMeetings(
    existingLessons: List<LessonSnapshotEntity>,
    classEntities: List<ClassEntity>,
    callback: (Any?) -> Unit
) {
    val awaitClasses = ArrayList<LessonSnapshotEntity>()
    awaitClasses.addAll(existingLessons)

    // 找出已有快照中没有的班级，补查其分集快照
    classEntities.forEach { classEntity ->
        val jobCount = existingLessons.count {
            classEntity.sid==it.schoolId&&classEntity.courseId==it.courseId&&classEntity.cid==it.lessonId
        }
        if (jobCount==0) {
            // A null result is skipped, so a class with no stored snapshot adds nothing to any
            // request.
            val entry = snapshotController { controller->
                controller.getLessonSnapshot(
                    classEntity.sid,
                    classEntity.courseId,
                    classEntity.cid
                )
            }
            if (entry!=null) {
                awaitClasses.add(entry)
            }
        }
    }

    // 分组，整理出需要的提交数据
    val requests = ArrayList<LessonIdListRequest>()
    // 以学校为组
    awaitClasses.groupBy { entry-> entry.schoolId }.forEach { (schoolId, connectedSchools)->
        val resources = ArrayList<LessonIdInfo>()
        // 再以课程id为组
        connectedSchools.groupBy { entry-> entry.courseId }.forEach { (courseId, lessons)->
            val lessonIds = lessons.map { entry-> entry.lessonId }
            // 每250个一组
            lessonIds.chunked(250).forEach { idPack->
                // 每组集次id与所属课程id合成一项
                resources += LessonIdInfo(courseId,idPack)
            }
        }
        // 每250项合成一个请求
        resources.chunked(250).forEach { pack->
            requests += LessonIdListRequest(schoolId,pack)
        }
    }

    val scope = EffectiveMeetingsScope(this, callback, emptyList())
    // The timeout is created before any request is sent and is cancelled only after awaitAll
    // returns.
    coroutineScope {
        // 超时后回调
        val timeout = timeout {
            callback(null)
        }

        // 并发发出请求并等待全部完成
        requests.map { request ->
            async {
                EffectiveMeetingsLoader(scope, request).load()
            }
        }.awaitAll()

        // 取消超时检查
        timeout.cancel()

        // 切回主线程收尾
        withContext(Dispatchers.Main) {
            // The finisher receives the timeout job together with the shared scope.
            EffectiveMeetingsFinisher(scope, timeout).finish()
        }
    }
}
