/*
 * Holds one lesson's sid, courseId and cid, and looks up its snapshot when given a
 * SnapshotController.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

/**
 * 课程快照
 */
class ClassInfoSnapshotLoader(private val sid: Long,
                              private val courseId: Long,
                              private val cid: Long)
    : (SnapshotController) -> LessonSnapshotEntity? {

    override fun invoke(controller: SnapshotController): LessonSnapshotEntity? {
        // Result may be null, meaning the controller found no snapshot.
        return controller.getLessonSnapshot(sid, courseId, cid)
    }
}
