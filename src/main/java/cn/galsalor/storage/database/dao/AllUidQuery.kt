package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity_
import io.objectbox.query.PropertyQuery
import l.b.a

/**
 * A function object over the uid property, usable wherever a box-to-uids function is expected.
 */
object AllUidQuery : (a<UserGeneralEntity>) -> LongArray{
    override fun invoke(box: a<UserGeneralEntity>): LongArray {
        return PropertyQuery(box.i().build(),UserGeneralEntity_.uid).a()
    }

}
