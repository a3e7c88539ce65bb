package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity

import l.b.a

class LessonSnapshotInserter(
    val entities: List<LessonSnapshotEntity>,
) : (a<LessonSnapshotEntity>) -> Unit {

    /**
     * Both runInTransaction and the call inside it use the box given here.
     */
    override fun invoke(box: a<LessonSnapshotEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.h(entities)
        }
    }
}
