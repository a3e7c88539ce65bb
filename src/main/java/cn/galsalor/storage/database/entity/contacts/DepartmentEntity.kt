/*
 * Parcelable ObjectBox record for a department. Its accessor methods do no storage work
 * themselves: each forwards to the shared contacts controller held by ControlFactory, keyed by
 * this record's tid and departmentId.
 */
package cn.galsalor.storage.database.entity.contacts

import android.os.Parcelable
import cn.galsalor.control.ControlFactory
import io.objectbox.annotation.Entity
import kotlinx.android.parcel.Parcelize

/**
 * @desc：部门
 */
@Parcelize
@Entity
data class DepartmentEntity(
        //ObjectBox ID
        var id: Long,
        //部门所属团队id
        var tid: Long,
        //部门id
        var departmentId: Long,
        //部门名字
        var departmentName: String?,
        //部门名字的拼音
        var pinyin: String?,
        //父部门id
        var parentId: Long,
        //部门排序
        var sortNum: Int,
        //部门数据更新时间
        var timestamp: Long
) : Parcelable {

    /**
     * 根据成员id查找成员
     */
    fun getStaff(uid: Long): StaffEntity? {
        // The lookup uses only uid, not this department's tid or departmentId. It returns null
        // without a lookup when mContactsController is null.
        return ControlFactory.mContactsController?.getStaff(uid)
    }

    /**
     * 获取部门下所有成员
     */
    fun getStaffs(): List<StaffEntity> {
        val contactsController = ControlFactory.mContactsController
        // The Elvis operator turns a missing controller into an empty list, so callers can iterate
        // without a null check.
        return contactsController?.getStaffByDepartment(tid, departmentId) ?: emptyList()
    }

    /**
     * 获取该部门所处的团队信息
     */
    fun getTeam(): TeamEntity? {
        // Resolves the owning team from tid alone.
        return ControlFactory.mContactsController?.getTeam(tid)
    }
}
