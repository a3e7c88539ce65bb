/*
 * Sends one query to whichever controllers the factory holds at call time and returns plain lists.
 * A missing controller or a null result becomes an empty list. The methods share no state and can
 * be called in any order; how a query matches is decided by the controller each one calls.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.contacts.DepartmentEntity
import cn.galsalor.storage.database.entity.contacts.StaffEntity
import cn.galsalor.storage.database.entity.contacts.TeamEntity
import cn.galsalor.storage.database.entity.im.IMConversationEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.school.SchoolEntity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity

/**
 * 全局搜索: 汇总各控制器的搜索结果; 控制器不存在或无结果时返回空列表.
 */
class SearchAggregator : BaseController() {
    /**
     * No setup is needed, because every search reads its controller from the factory when it is
     * called.
     */
    internal override fun onInit() { }
    fun searchUsers(q: String): List<UserGeneralEntity> =
        (controlFactory.mUserController?.searchUsers(q)) ?: emptyList()

    fun searchClasses(q: String): List<ClassEntity> =
        (controlFactory.mSchoolController?.searchClass(q)) ?: emptyList()

    fun searchClusters(q: String): List<ClusterEntity> =
        (controlFactory.mClusterController?.getClustersByUnionId(q)) ?: emptyList()

    /**
     * Keeps only courses whose type is 3; a missing controller or a null result still falls
     * through to the empty list.
     */
    fun searchTypedCourses(q: String): List<CourseEntity> =
        (controlFactory.mSchoolController?.searchCourses(q))?.filter { it.type == 3 } ?: emptyList()

    fun searchMessages(q: String): List<IMMessageEntity> =
        (controlFactory.mChatController?.queryMessagesByUnionId(q)) ?: emptyList()

    fun searchConversations(q: String): List<IMConversationEntity> =
        (controlFactory.mChatController?.queryConversationsByUnionId(q)) ?: emptyList()

    fun searchSchools(q: String): List<SchoolEntity> =
        (controlFactory.mSchoolController?.searchSchools(q)) ?: emptyList()

    /**
     * Unlike searchTypedCourses, this returns courses of every type.
     */
    fun searchCourses(q: String): List<CourseEntity> =
        (controlFactory.mSchoolController?.searchCourses(q)) ?: emptyList()

    fun searchStaff(q: String): List<StaffEntity> =
        (controlFactory.mContactsController?.searchStaff(q)) ?: emptyList()

    fun searchDepartments(q: String): List<DepartmentEntity> =
        (controlFactory.mContactsController?.searchDepartments(q)) ?: emptyList()

    fun searchTeams(q: String): List<TeamEntity> =
        (controlFactory.mContactsController?.searchTeams(q)) ?: emptyList()

    // 个人类型的群组中, 名称或好友登录手机号包含关键字的
    fun searchFriends(q: String): List<ClusterEntity> =
        (controlFactory.mClusterController?.getAllClusters()?.filter {
            // A cluster matches only if its clusterType is 1 and either its display name or its
            // friend's login mobile contains q. A missing friend, user info or mobile counts as no
            // match. Matching is a case-sensitive substring test, so an empty q matches every
            // type-1 cluster.
            it.clusterType == 1.toShort() && (it.displayName.contains(q) || (it.friend?.userInfo?.loginMobile?.contains(q) == true))
        }) ?: emptyList()
}
