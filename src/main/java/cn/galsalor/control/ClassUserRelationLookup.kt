/*
 * Function object that asks a SnapshotController for one lesson snapshot by school, course and
 * class id, passed in that order; the result may be null.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

/**
 * 查询某节课的分集快照
 */
class ClassUserRelationLookup(
    private val schoolId: Long,
    private val courseId: Long,
    private val classId: Long
): (SnapshotController)-> LessonSnapshotEntity? {
    override fun invoke(controller: SnapshotController): LessonSnapshotEntity? {
        return controller.getLessonSnapshot(schoolId,courseId,classId)
    }
}
