/*
 * Keeps a local contacts store for the logged-in account filled from remote organization data, and
 * answers lookups from that store. After login, in meeting mode only, requestJoinedSchools empties
 * the store and fetches the joined schools for loginId. dispatchSchools then turns them into team
 * rows and starts requestSchoolContacts, which loads each school's address book in turn, flattens
 * departments and staff, and inserts them in batches. The remaining methods are read-only queries
 * through contactsDao. onInit must set loginId before any request uses it.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.CompanyAddressBookInfo
import cn.galsalor.entity.JoinedSchoolInfo
import cn.galsalor.entity.SchoolBriefInfo
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.storage.database.dao.ContactsDao
import cn.galsalor.storage.database.entity.contacts.DepartmentEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.TeamEntity
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils
import cn.galsalor.utils.DelayDistinctExecutor
import kotlinx.coroutines.launch

class ContactsController : BaseController() {
    /**
     * Stays 0 until onInit runs, and is the id sent when requesting the joined school list.
     */
    private var loginId: Long = 0
    /**
     * The controller's own fireEvent is handed to the dao as a function reference.
     */
    private val contactsDao = ContactsDao(::fireEvent)
    /**
     * Read once when the controller is constructed, so the login check sees that value from then
     * on.
     */
    private val meetingEnabled = AppUtils.isMeeting()

    override fun onInit() {
        // Only a change of account updates the id and logs, so calling this again for the same
        // user does nothing.
        if (loginId != AccountUtils.getCurrentLoginId()) {
            loginId = AccountUtils.getCurrentLoginId()
            logInfo("Contacts Controller initialized with User $loginId")
        }
    }

    override fun onLogin() {
        super.onLogin()
        // Runs before scheduling so that the delayed request uses the id of the user who just
        // logged in.
        onInit()
        if (meetingEnabled) {
            // The request runs through DelayDistinctExecutor with the fixed key and 1000 ms delay
            // shown, not immediately.
            DelayDistinctExecutor.submit(
                253,
                1000L
            ) {
                requestJoinedSchools()
            }
        }
    }

    fun requestJoinedSchools() {
        logInfo("请求所有加入的机构信息")
        // The store is cleared before the fetch, so a failed response or null data leaves it empty
        // until a later successful request.
        contactsDao.clear()
        RemoteRepositoryManager.schoolRepository.getJoinedSchoolList(loginId) { callback ->
            if (callback.isSuccess) {
                callback.data?.let {
                    // Processing happens in a coroutine, and fireEvent(it) runs once
                    // dispatchSchools returns, while the contacts load started inside it may still
                    // be running.
                    launch {
                        dispatchSchools(it.schoolList)
                        fireEvent(it)
                    }
                }
            }
        }
    }

    private fun dispatchSchools(list: List<SchoolBriefInfo>) {
        logInfo("处理接收到的机构信息 size:${list.size}")
        // Called even for an empty list, in which case it still fires an empty address book event.
        requestSchoolContacts(list)
        if (list.isNotEmpty()) {
            // Each school becomes one row, with tid taken from sid and the pinyin of the name
            // computed here and stored with it.
            val teamEntities = list.map {
                TeamEntity(
                    id = 0L,
                    tid = it.sid,
                    name = it.schoolName,
                    pinyin = AppUtils.toPinyin(it.schoolName),
                    status = it.status,
                    identity = it.identity,
                    isDefault = it.isDefault,
                )
            }
            logInfo("批量插入机构信息 size:${teamEntities.size}")
            contactsDao.insertTeams(teamEntities)
        }
    }

    private fun requestSchoolContacts(list: List<SchoolBriefInfo>) {
        logInfo("批量请求机构通讯录 size:${list.size}")
        // Schools are fetched one after another, because each suspending call finishes before the
        // next starts; rows collect in memory and are written once per table after the loop.
        launch {
            val totalDepartments = ArrayList<DepartmentEntity>()
            val totalStaff = ArrayList<StaffEntity>()
            // Ends up holding the data of the last school whose request succeeded, and that is the
            // value fired at the end.
            var info: CompanyAddressBookInfo? = null
            list.forEach {
                val contacts = getCompanyAddressBook(it.sid)
                // Failed responses and null data are skipped, so that school adds no rows.
                if (contacts.isSuccess) {
                    contacts.data?.let { data ->
                        info = data
                        // 部门信息
                        val departments = ArrayList<DepartmentEntity>()
                        // A null department list counts as no departments, and every department
                        // row takes the school's sid as its tid.
                        data.departmentList?.forEach { dept ->
                            DepartmentEntity(
                                id = 0L,
                                tid = it.sid,
                                departmentId = dept.departmentId,
                                departmentName = dept.departmentName,
                                pinyin = AppUtils.toPinyin(dept.departmentName),
                                parentId = dept.parentId,
                                sortNum = dept.sortNum,
                                timestamp = dept.addtime,
                            ).let { max ->
                                departments.add(max)
                            }
                        }
                        logInfo("批量插入机构 ${it.schoolName} ${it.sid} 部门信息 size: ${departments.size}")
                        if (departments.isNotEmpty()) {
                            totalDepartments.addAll(departments)
                        }
                        // 员工信息
                        val staffList = ArrayList<StaffEntity>()
                        data.staffList?.forEach { staff ->
                            if (staff.dept?.isEmpty() ?: true) {
                                StaffEntity(
                                    id = 0L,
                                    sid = it.sid,
                                    departmentId = -1,
                                    staffId = staff.id,
                                    uid = staff.uid,
                                    account = staff.account,
                                    name = staff.name,
                                    pinyin = AppUtils.toPinyin(staff.name),
                                    timestamp = staff.addtime,
                                    status = staff.status
                                ).let { min ->
                                    staffList.add(min)
                                }
                            } else {
                                staff.dept?.forEach { deptId ->
                                    StaffEntity(
                                        id = 0L,
                                        sid = it.sid,
                                        departmentId = deptId,
                                        staffId = staff.id,
                                        uid = staff.uid,
                                        account = staff.account,
                                        name = staff.name,
                                        pinyin = AppUtils.toPinyin(staff.name),
                                        timestamp = staff.addtime,
                                        status = staff.status
                                    ).let { min ->
                                        staffList.add(min)
                                    }
                                }
                            }
                        }
                        logInfo("批量插入机构 ${it.schoolName} ${it.sid} 员工信息 size: ${staffList.size}")
                        if (staffList.isNotEmpty()) {
                            totalStaff.addAll(staffList)
                        }
                    }
                }
            }
            // Batches are inserted only when non-empty, so an empty result writes nothing.
            if (totalDepartments.isNotEmpty()) {
                contactsDao.insertDepartments(totalDepartments)
            }
            if (totalStaff.isNotEmpty()) {
                contactsDao.insertStaffs(totalStaff)
                // Every row's uid is passed, so staff in several departments appear more than
                // once. The call is skipped when mUserController is null.
                controlFactory.mUserController?.syncUserInfo(*totalStaff.map { m -> m.uid }.toLongArray())
            }
            // If no school loaded, an address book with two empty lists is fired, so listeners get
            // an event either way.
            fireEvent(info ?: CompanyAddressBookInfo(mutableListOf(), mutableListOf()))
        }
    }

    /**
     * Suspends and returns the repository result as is, without writing to the store.
     */
    suspend fun getCompanyAddressBook(companyId: Long): CallbackResult<CompanyAddressBookInfo> {
        return RemoteRepositoryManager.contactsRepository.getCompanyAddressBook(companyId)
    }

    /**
     * Fetches the joined list by suspending and returning the result, leaving the store untouched,
     * unlike requestJoinedSchools.
     */
    suspend fun getJoinedSchools(companyId: Long): CallbackResult<JoinedSchoolInfo> {
        return RemoteRepositoryManager.schoolRepository.getJoinedSchoolList(companyId)
    }

    /**
     * Read from the dao on every access; nothing is cached here.
     */
    val teams: List<TeamEntity>
        get() = contactsDao.getTeams()

    // 机构的员工, 一人在多个部门时只取一条
    fun getDistinctStaffs(teamId: Long): List<StaffEntity> {
        // Keeps the first row the dao returns for each uid.
        return contactsDao.getStaffs(teamId).distinctBy { it.uid }
    }

    fun getTeam(teamId: Long): TeamEntity? {
        return contactsDao.getTeamInfo(teamId)
    }

    fun getDepartments(teamId: Long): List<DepartmentEntity> {
        return contactsDao.getDepartments(teamId)
    }

    fun findDepartment(teamId: Long, departmentId: Long): DepartmentEntity? {
        return contactsDao.getDepartmentInfo(teamId, departmentId)
    }

    fun getStaffByDepartment(
        teamId: Long, departmentId: Long
    ): List<StaffEntity> {
        return contactsDao.getStaffs(teamId, departmentId)
    }

    fun getStaff(staffId: Long): StaffEntity? {
        return contactsDao.getStaff(staffId)
    }

    fun hasStaff(uid: Long): Boolean {
        return contactsDao.getStaff(uid) != null
    }

    fun findStaff(teamId: Long, staffId: Long): StaffEntity? {
        return contactsDao.getStaff(teamId, staffId)
    }

    fun searchTeams(nickname: String): List<TeamEntity> {
        return contactsDao.searchTeams(nickname)
    }

    fun searchDepartments(nickname: String): List<DepartmentEntity> {
        return contactsDao.searchDepartments(nickname)
    }

    fun searchStaff(nickname: String): List<StaffEntity> {
        return contactsDao.searchStaffs(nickname)
    }

    // 查询所有子部门ID 仅查询后代部门 不含自身
    fun getSubAllDepartmentIds(teamId: Long, departmentId: Long): LongArray {
        // Recurses depth-first over direct children. For example, if 1 has children 2 and 3 and 2
        // has child 4, then for 1: me=[2,3], the child results are [4] and [], subIds=[4], and the
        // result is [2,3,4]. A department with no children returns an empty array.
        fun subAllDepartmentIds(teamId: Long, departmentId: Long): LongArray {
            val me = contactsDao.getSubDepartmentIds(teamId, departmentId)
            val children = me.map {
                subAllDepartmentIds(teamId, it)
            }
            val subIds = if (children.isNotEmpty()) {
                children.reduce { sum, el ->
                    sum + el
                }
            } else {
                LongArray(0)
            }
            // distinct drops repeated ids and keeps the first occurrence, so direct children come
            // first.
            return (me + subIds).distinct().toLongArray()
        }
        return subAllDepartmentIds(teamId, departmentId)
    }
}
