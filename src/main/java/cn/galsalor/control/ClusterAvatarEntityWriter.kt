/*
 * Fills a cluster entity's three avatar fields from one avatar; ClusterAvatarUpdateHandler passes
 * it to the cluster update.
 */
package cn.galsalor.control

import cn.galsalor.entity.UserAvatar
import cn.galsalor.storage.database.entity.cluster.ClusterEntity

/**
 * 将群头像地址写入群实体
 */
internal class ClusterAvatarEntityWriter(private val avatar: UserAvatar) : (ClusterEntity) -> Unit {

    override fun invoke(entity: ClusterEntity) {
        entity.apply {
            // Plain concatenation with no separator added: path "p/" plus "s.jpg" gives "p/s.jpg".
            small = avatar.path + avatar.smallPic
            middle = avatar.path + avatar.middlePic
            large = avatar.path + avatar.largePic
        }
    }

}
