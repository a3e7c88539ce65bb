/*
 * Box function returning the departments of team tid whose parentId equals parentId, sorted by
 * sortNum with no order flags, so ascending; both fields default to 0 until set.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.contacts.DepartmentEntity
import cn.galsalor.storage.database.entity.contacts.DepartmentEntity_
import io.objectbox.Box

class ContactsDaoGetDepartments2: (Box<DepartmentEntity>) -> List<DepartmentEntity> {
    var tid: Long = 0
    var parentId: Long = 0
    override fun invoke(box: Box<DepartmentEntity>): List<DepartmentEntity> {
        return box.query().equal(DepartmentEntity_.tid, tid).and().equal(DepartmentEntity_.parentId, parentId).order(DepartmentEntity_.sortNum, 0).build().find()
    }
}
