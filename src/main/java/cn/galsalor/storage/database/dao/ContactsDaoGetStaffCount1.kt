/*
 * Counts staff entries of sid whose departmentId is in departmentIds; departmentIds is lateinit
 * and must be assigned before invoke.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import io.objectbox.Box

class ContactsDaoGetStaffCount1: (Box<StaffEntity>) -> Long {
    var sid: Long = 0
    lateinit var departmentIds: LongArray
    override fun invoke(box: Box<StaffEntity>): Long {
        return box.query().equal(StaffEntity_.sid, sid).and().run { `in`(StaffEntity_.departmentId , departmentIds) }.build().count()
    }
}
