package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.snapshot.SchoolSnapshotEntity

import l.b.a

class SchoolSnapshotInserter(
    val entities: List<SchoolSnapshotEntity>,
) : (a<SchoolSnapshotEntity>) -> Unit {

    /**
     * All of entities is handed over in one call inside runInTransaction.
     */
    override fun invoke(box: a<SchoolSnapshotEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.h(entities)
        }
    }
}
