package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

import l.b.a

class CourseSnapshotUpdater(
    val entity: CourseSnapshotEntity,
) : (a<CourseSnapshotEntity>) -> Unit {

    /**
     * Changes made to entity before invoke are included, since it is not copied.
     */
    override fun invoke(box: a<CourseSnapshotEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.g(entity)
        }
    }
}
