/*
 * Wraps a cluster member entity as a predicate over ContactsController, answered by looking up the
 * member's uid with hasStaff.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity

/**
 * 检查某人是否为同事
 */
internal class IsColleagueCheck(private val entity: ClusterMemberEntity) : (ContactsController) -> Boolean {
    override fun invoke(controller: ContactsController): Boolean {
        return controller.hasStaff(entity.memberUid)
    }
}
