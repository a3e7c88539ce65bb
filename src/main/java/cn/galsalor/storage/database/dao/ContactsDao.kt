/*
 * Keeps teams, departments and staff entries in three ObjectBox boxes and serves lookups and
 * substring searches over them. Every access goes through a runOn…Box helper that fetches the box
 * and yields null when it is unavailable, which public methods turn into null, an empty list or an
 * empty array. Construction empties all three boxes, so each instance starts with no data. Each
 * insert replaces the whole content of its box while holding this object's lock, and then passes
 * an update event to the fire callback.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.event.DepartmentsUpdateEvent
import cn.galsalor.event.StaffsUpdateEvent
import cn.galsalor.event.TeamsUpdateEvent
import cn.galsalor.storage.database.ObjectBox
import cn.galsalor.storage.database.entity.contacts.DepartmentEntity
import cn.galsalor.storage.database.entity.contacts.DepartmentEntity_
import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity_
import cn.galsalor.storage.database.entity.contacts.TeamEntity
import cn.galsalor.storage.database.entity.contacts.TeamEntity_
import io.objectbox.query.QueryBuilder
import io.objectbox.Box

/**
 * 通讯录数据库
 */
class ContactsDao(private val fire: (Any) -> Unit) {

    // Runs the block on the team box, or returns null when the box is not available
    private fun <R> runOnTeamBox(function: Box<TeamEntity>.() -> R): R? {
        return ObjectBox.teamBox.get()?.run(function)
    }

    /**
     * Same null-when-unavailable pattern as the team helper, for departments; runOnStaffBox below
     * does the same for staff.
     */
    private fun <R> runOnDepartmentBox(function: Box<DepartmentEntity>.() -> R): R? {
        return ObjectBox.departmentBox.get()?.run(function)
    }

    private fun <R> runOnStaffBox(function: Box<StaffEntity>.() -> R): R? {
        return ObjectBox.staffBox.get()?.run(function)
    }

    /**
     * Runs removeAll() on each box once at construction. A box that is not available is skipped without
     * error.
     */
    init {
        runOnTeamBox { removeAll() }
        runOnDepartmentBox { removeAll() }
        runOnStaffBox { removeAll() }
    }

    fun getTeamInfo(tid: Long): TeamEntity? {
        return runOnTeamBox { query().equal(TeamEntity_.tid, tid).build().findFirst() }
    }

    fun getTeams(): List<TeamEntity> {
        // Excludes teams with status 4 through the stateless ContactsDaoGetTeams1 object; returns
        // an empty list when the box is unavailable.
        return runOnTeamBox(ContactsDaoGetTeams1) ?: emptyList()
    }

    fun searchTeams(word: String): List<TeamEntity> {
        return runOnTeamBox { query().run { contains(TeamEntity_.name, word).or().contains(TeamEntity_.pinyin, word) }.build().find() } ?: emptyList()
    }

    fun insertTeams(items: List<TeamEntity>) {
        // All three inserts lock this object, so one insert's write and event finish before
        // another insert starts.
        synchronized(this) {
            // removeAll() and put(items) share one transaction, so they commit or fail together.
            runOnTeamBox { ObjectBox.runInTransaction(this) { removeAll(); put(items) } }
            // Runs even when the box is unavailable, so listeners may get items that were never
            // stored.
            fire(TeamsUpdateEvent(items))
        }
    }


    fun getDepartmentInfo(tid: Long, departmentId: Long): DepartmentEntity? {
        return runOnDepartmentBox { query().equal(DepartmentEntity_.tid, tid).and().run { equal(DepartmentEntity_.departmentId, departmentId) }.build().findFirst() }
    }

    fun getDepartments(tid: Long): List<DepartmentEntity> {
        // Departments of one team, highest sortNum first.
        return runOnDepartmentBox { query().equal(DepartmentEntity_.tid, tid).order(DepartmentEntity_.sortNum, QueryBuilder.DESCENDING).build().find() } ?: emptyList()
    }

    fun searchDepartments(word: String): List<DepartmentEntity> {
        return runOnDepartmentBox { query().contains(DepartmentEntity_.departmentName, word).or().contains(DepartmentEntity_.pinyin, word).build().find() } ?: emptyList()
    }

    fun insertDepartments(items: List<DepartmentEntity>) {
        synchronized(this) {
            // removeAll clears the departments of every tid, so any department absent from items
            // is gone afterwards.
            runOnDepartmentBox { ObjectBox.runInTransaction(this) { removeAll(); put(items) } }
            fire(DepartmentsUpdateEvent(items))
        }
    }

    fun getSubDepartmentIds(tid: Long, parentDepartmentId: Long): LongArray {
        // Only direct children: the departmentId of each entry under tid whose parentId equals
        // parentDepartmentId.
        return runOnDepartmentBox { query().equal(DepartmentEntity_.tid, tid).and().equal(DepartmentEntity_.parentId, parentDepartmentId).build().property(DepartmentEntity_.departmentId).findLongs() } ?: LongArray(0)
    }

    fun getStaff(uid: Long): StaffEntity? {
        // Matches uid across every sid; when several entries share it, the query does not fix
        // which one is returned.
        return runOnStaffBox { query().equal(StaffEntity_.uid, uid).build().findFirst() }
    }

    fun getStaff(sid: Long, uid: Long): StaffEntity? {
        return runOnStaffBox { query().equal(StaffEntity_.sid, sid).and().equal(StaffEntity_.uid, uid).build().findFirst() }
    }

    fun searchStaffs(word: String): List<StaffEntity> {
        return runOnStaffBox { query().contains(StaffEntity_.account, word).or().contains(StaffEntity_.name, word).or().contains(StaffEntity_.pinyin, word).build().find() } ?: emptyList()
    }

    fun insertStaffs(items: List<StaffEntity>) {
        synchronized(this) {
            runOnStaffBox { ObjectBox.runInTransaction(this) { removeAll(); put(items) } }
            fire(StaffsUpdateEvent(items))
        }
    }

    fun getStaffs(sid: Long): List<StaffEntity> {
        // A fresh query object per call, with sid set before the box runs it, keeps concurrent
        // calls from sharing state.
        return runOnStaffBox(ContactsDaoGetStaffs1().also { it.sid = sid }) ?: emptyList()
    }

    fun getStaffs(staffId: Long, departmentId: Long): List<StaffEntity> {
        return runOnStaffBox { query().equal(StaffEntity_.sid, staffId).and().equal(StaffEntity_.departmentId, departmentId).build().find() } ?: emptyList()
    }

    fun clear() {
        // Each box is emptied in its own transaction; unlike the inserts, this takes no lock and
        // fires no event.
        runOnTeamBox { ObjectBox.runInTransaction(this) { removeAll() } }
        runOnDepartmentBox { ObjectBox.runInTransaction(this) { removeAll() } }
        runOnStaffBox { ObjectBox.runInTransaction(this) { removeAll() } }
    }


}
