package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import io.objectbox.Box

private class RemoveMessageAction : (Box<IMMessageEntity>) -> Unit {

    // inputs
    lateinit var entity: IMMessageEntity

    override fun invoke(box: Box<IMMessageEntity>) {
        ObjectBox.runInTransaction(box) {
            // remove() deletes through a writer cursor that it commits and hands back, whether or
            // not the delete throws.
            box.remove(entity)
        }
    }
}
