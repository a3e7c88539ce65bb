/*
 * Returns the memberships of uid in clusters of type 1, excluding any row whose memberUid is the
 * logged-in account; AccountUtils is read anew each time invoke runs.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity
import cn.galsalor.storage.database.entity.snapshot.ClusterMemberSnapsEntity_
import cn.galsalor.utils.AccountUtils
import io.objectbox.Box

internal class SnapshotDaoGetUserClusters1(private val uid: Long) :
    (Box<ClusterMemberSnapsEntity>) -> MutableList<ClusterMemberSnapsEntity> {

    override fun invoke(box: Box<ClusterMemberSnapsEntity>): MutableList<ClusterMemberSnapsEntity> {
        return box.query().apply {
            equal(ClusterMemberSnapsEntity_.memberUid, uid)
            and()
            equal(ClusterMemberSnapsEntity_.clusterType, 1)
            and()
            notEqual(ClusterMemberSnapsEntity_.memberUid, AccountUtils.getCurrentLoginId())
        }.build().find()
    }
}
