/*
 * Parcelable ObjectBox record for a team. Its methods navigate from the team to its departments
 * and members by passing tid to the contacts controller in ControlFactory. They read the
 * controller's data on every call and cache nothing in this object.
 */
package cn.galsalor.storage.database.entity.contacts

import android.os.Parcelable
import cn.galsalor.control.ControlFactory
import io.objectbox.annotation.Entity
import kotlinx.android.parcel.Parcelize

/**
 * @desc：团队实体
 */
@Parcelize
@Entity
data class TeamEntity(
    //ObjectBox ID
    var id: Long,
    //团队id
    var tid: Long,
    //团队名字
    var name: String?,
    //团队名字拼音
    var pinyin: String?,
    //团队人员状态
    var status: Int,
    //团队用户身份
    var identity: Int,
    //是否为默认团队
    var isDefault: Int
) : Parcelable {
    /**
     * 获取指定ID的部门
     */
    fun getDepartment(departmentId: Long): DepartmentEntity? {
        // Returns null without a lookup when no contacts controller is set.
        return ControlFactory.mContactsController?.findDepartment(tid, departmentId)
    }

    /**
     * 获取该团队所有的部门
     */
    fun getDepartments(): List<DepartmentEntity> {
        val contactsController = ControlFactory.mContactsController
        // A missing controller gives an empty list rather than null.
        return contactsController?.getDepartments(tid) ?: emptyList()
    }

    /**
     * 获取该团队的成员
     */
    fun getStaffs(): List<StaffEntity> {
        val contactsController = ControlFactory.mContactsController
        // Passes -1 where DepartmentEntity.getStaffs passes its departmentId. The same controller
        // method serves both, with the department argument fixed.
        return contactsController?.getStaffByDepartment(tid, -1) ?: emptyList()
    }
}
