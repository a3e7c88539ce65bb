package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.DepartmentEntity
import cn.galsalor.storage.database.entity.contacts.DepartmentEntity_
import l.b.a

class ContactsDaoGetDepartments1: (a<DepartmentEntity>) -> List<DepartmentEntity> {
    lateinit var departmentIds: LongArray
    var tid: Long = 0
    override fun invoke(box: a<DepartmentEntity>): List<DepartmentEntity> {
        // departmentIds is lateinit and must be set before invoke, or it throws. tid defaults to 0
        // if unset.
        return box.i().equal(DepartmentEntity_.tid, tid).and().run {
            `in`(DepartmentEntity_.departmentId, departmentIds)
        }.build().find()
    }
}
