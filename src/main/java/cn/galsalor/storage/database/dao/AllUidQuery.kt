/*
 * Reads the uid property of every UserGeneralEntity in the given box into a LongArray, called as a
 * function of that box.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity_
import io.objectbox.Box

object AllUidQuery : (Box<UserGeneralEntity>) -> LongArray{
    override fun invoke(box: Box<UserGeneralEntity>): LongArray {
        return box.query().build().property(UserGeneralEntity_.uid).findLongs()
    }

}
