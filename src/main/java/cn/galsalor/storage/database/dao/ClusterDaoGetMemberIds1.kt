/*
 * Reads only the memberUid values of status-0 members sharing the given unionId. It returns them
 * as a LongArray without building entity objects.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.Box

class ClusterDaoGetMemberIds1(val unionId:String):Function1<Box<ClusterMemberEntity>, LongArray> {
    override fun invoke(box: Box<ClusterMemberEntity>): LongArray {
        val query=box.query().apply {
            equal(ClusterMemberEntity_.unionId,unionId)
            and()
            equal(ClusterMemberEntity_.status,0)
        }.build().property(ClusterMemberEntity_.memberUid).findLongs()
        return query
    }
}
