package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import local.box.EntityBox

class InsertMemberBlock:(EntityBox<ClusterMemberEntity>) -> Unit {
    /**
     * Must be assigned before invoke; an unset member throws UninitializedPropertyAccessException.
     */
    lateinit var member: ClusterMemberEntity

    override fun invoke(box:EntityBox<ClusterMemberEntity>) {
        ObjectBox.instance.runInTransaction(box) {
            box.put(member)
        }
    }
}
