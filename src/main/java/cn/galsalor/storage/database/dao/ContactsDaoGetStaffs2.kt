/*
 * Lists the staff entries of sid whose departmentId is one of departmentIds; departmentIds is
 * lateinit, so it must be assigned before invoke.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import io.objectbox.Box

class ContactsDaoGetStaffs2: (Box<StaffEntity>) -> List<StaffEntity> {
    var sid: Long = 0
    lateinit var departmentIds: LongArray
    override fun invoke(box: Box<StaffEntity>): List<StaffEntity> {
        return box.run { query().equal(StaffEntity_.sid, sid).and().`in`(StaffEntity_.departmentId, departmentIds).build().find() }
    }
}
