package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import l.b.a

class ContactsDaoGetStaffs1: (a<StaffEntity>) -> List<StaffEntity> {
    var sid: Long = 0
    override fun invoke(box: a<StaffEntity>): List<StaffEntity> {
        // No sort is set, so callers must not rely on row order.
        return box.run { i().equal(StaffEntity_.sid, sid).build().find() }
    }
}
