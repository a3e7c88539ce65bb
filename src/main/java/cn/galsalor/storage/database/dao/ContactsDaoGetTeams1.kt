/*
 * Singleton box function, used by ContactsDao.getTeams, returning every team whose status is not
 * 4; it holds no state, so one instance serves all calls.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.TeamEntity
import cn.galsalor.storage.database.entity.contacts.TeamEntity_
import io.objectbox.Box

object ContactsDaoGetTeams1: (Box<TeamEntity>) -> List<TeamEntity> {
    override fun invoke(box: Box<TeamEntity>): List<TeamEntity> {
        return box.query().notEqual(TeamEntity_.status, 4L).build().find()
    }
}
