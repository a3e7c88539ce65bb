package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.TeamEntity
import cn.galsalor.storage.database.entity.contacts.TeamEntity_
import l.b.a

/**
 * Being an object with no fields, one instance can be shared by all callers.
 */
object ContactsDaoGetTeams1: (a<TeamEntity>) -> List<TeamEntity> {
    override fun invoke(box: a<TeamEntity>): List<TeamEntity> {
        return box.i().o(TeamEntity_.status, 4L).build().find()
    }
}
