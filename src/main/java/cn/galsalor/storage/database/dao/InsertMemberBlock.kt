/*
 * Writes one member through ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import io.objectbox.Box

class InsertMemberBlock:(Box<ClusterMemberEntity>) -> Unit {
    /**
     * Must be assigned before invoke, because reading an unset lateinit property throws.
     */
    lateinit var member: ClusterMemberEntity

    override fun invoke(box:Box<ClusterMemberEntity>) {
        ObjectBox.runInTransaction(box) {
            box.put(member)
        }
    }
}
