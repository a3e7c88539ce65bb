package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import l.b.a

private class RemoveMessageAction : (a<IMMessageEntity>) -> Unit {

    // inputs
    lateinit var entity: IMMessageEntity

    override fun invoke(box: a<IMMessageEntity>) {
        ObjectBox.runInTransaction(box) {
            val cursor = box.e()
            try {
                cursor.deleteEntity(cursor.getId(entity))
                box.a(cursor)
            } finally {
                // Runs whether or not the delete throws.
                box.l(cursor)
            }
        }
    }
}
