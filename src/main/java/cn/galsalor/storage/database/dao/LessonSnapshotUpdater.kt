package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

import l.b.a

class LessonSnapshotUpdater(
    val entity: LessonSnapshotEntity,
) : (a<LessonSnapshotEntity>) -> Unit {

    /**
     * This passes a single entity to box.g, where the inserters pass a list.
     */
    override fun invoke(box: a<LessonSnapshotEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.g(entity)
        }
    }
}
