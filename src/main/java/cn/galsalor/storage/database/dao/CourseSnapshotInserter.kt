package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity

import l.b.a

/**
 * The list is stored by reference, and invoke can run more than once with it.
 */
class CourseSnapshotInserter(
    val entities: List<CourseSnapshotEntity>,
) : (a<CourseSnapshotEntity>) -> Unit {

    override fun invoke(box: a<CourseSnapshotEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.h(entities)
        }
    }
}
