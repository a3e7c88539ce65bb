/*
 * Calling the instance puts its cluster member entity into the given box by way of
 * ObjectBox.runInTransaction.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import io.objectbox.Box

data class MemberUpdater(val member: ClusterMemberEntity) {
    operator fun invoke(box: Box<ClusterMemberEntity>) {
        ObjectBox.runInTransaction(box) {
            box.put(member);
        }
    }
}
