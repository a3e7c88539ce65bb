/*
 * Saves a ready-made list of lesson snapshots with a single call to the snapshot controller.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

/**
 * 保存多课节信息
 */
class AddMultiClassSnapshotHandler(
    private val list: List<LessonSnapshotEntity>
) : (SnapshotController) -> Unit {
    override fun invoke(controller: SnapshotController) {
        controller.saveLessonSnapshots(list)
    }
}
