/*
 * Box function that finds a team's departments whose departmentId is in departmentIds; set tid and
 * departmentIds before invoking, since reading the unset lateinit array throws.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.DepartmentEntity
import cn.galsalor.storage.database.entity.contacts.DepartmentEntity_
import io.objectbox.Box

class ContactsDaoGetDepartments1: (Box<DepartmentEntity>) -> List<DepartmentEntity> {
    lateinit var departmentIds: LongArray
    var tid: Long = 0
    override fun invoke(box: Box<DepartmentEntity>): List<DepartmentEntity> {
        return box.query().equal(DepartmentEntity_.tid, tid).and().run {
            `in`(DepartmentEntity_.departmentId, departmentIds)
        }.build().find()
    }
}
