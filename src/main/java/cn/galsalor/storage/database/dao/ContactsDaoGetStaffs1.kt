/*
 * Box function listing all staff entries with sid, used by ContactsDao.getStaffs(sid), which sets
 * sid on a fresh instance for each call.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import io.objectbox.Box

class ContactsDaoGetStaffs1: (Box<StaffEntity>) -> List<StaffEntity> {
    var sid: Long = 0
    override fun invoke(box: Box<StaffEntity>): List<StaffEntity> {
        return box.run { query().equal(StaffEntity_.sid, sid).build().find() }
    }
}
