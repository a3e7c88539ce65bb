/*
 * Box function returning the first staff entry whose sid equals staffId and whose departmentId and
 * uid also match; unset fields stay 0 and match only entries stored with 0.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import io.objectbox.Box

class ContactsDaoGetStaff2: (Box<StaffEntity>) -> StaffEntity? {
    var staffId: Long = 0
    var departmentId: Long = 0
    var uid: Long = 0

    override fun invoke(box: Box<StaffEntity>): StaffEntity? {
        return box.run {
            query().equal(StaffEntity_.sid, staffId).and().equal(StaffEntity_.departmentId, departmentId).and().equal(StaffEntity_.uid, uid).build().findFirst()
        }
    }
}
