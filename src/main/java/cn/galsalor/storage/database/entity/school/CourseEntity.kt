/*
 * Stores one course row for a given sid as an ObjectBox entity that can also be passed as a
 * Parcelable. Permission flags live as bits of attribute: the is-helpers read them, and two of
 * them count as allowed only while their bit is clear. relation() and isReleased() look up
 * per-user data through the global snapshot controller. The set-methods send the change to the
 * school repository and report only through the callback, leaving the local fields as they are.
 * The lessons field sits outside the constructor, so it stays out of the data-class equality and
 * the parcel.
 */
package cn.galsalor.storage.database.entity.school

import android.os.Parcelable
import cn.galsalor.control.ControlFactory
import cn.galsalor.entity.CallbackResult
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.storage.database.entity.snapshot.CourseSnapshotEntity
import io.objectbox.annotation.Entity
import kotlinx.android.parcel.Parcelize

/**
 * 课程
 */

@Entity
@Parcelize
data class CourseEntity(
        var id: Long = 0,
        val sid: Long,
        val courseId: Long, // 课程id
        var timeTag: Long = 0, //所属班级最近修改时间标识, 用以提示客户端是否需要下载所有课程信息
        var masterUid: Long = 0,//主讲老师  0-不存在
        var status: Int,//状态 0-停用  1-启用
        var type: Int,//课程类型  1-多对多  2-一对一
        var attribute: Int = 0,//  位标识 1<<0 允许任何人加入课程标识，1-允许, 0-不允许
        // 当attribute & (1 << 1 ) == 0x02, 则不允许动态加好友 , 其他情况都允许
        // 当attribute & (1 << 2 ) == 0x04, 则允许老师创建班级, 其他情况都不允许
        // 当attribute & (1 << 3 ) == 0x08, 则不允许创建临时教室
        // 当attribute & (1 << 4 ) == 0x10, 则允许显示邀请加入班级入口
        var expiryTime: Int = 0,//默认缓存过期时间(秒)
        var courseName: String?,//课程名称
        var autoTeacherUid: Long = 0,//自动会议老师id  0-不存在
        var autoTeacherName: String? = "",//自动会议老师姓名
        var photoUrl: String? = "",//课程封面
        var brief: String? = "",//课程简介
        var createTime: Long = 0,//课程创建时间
        var courseware: String? = "" //课件列表信息

) : Parcelable {

    /**
     * 是否允许所有人加入课程
     */
    fun isAllowAnybodyJoin() = attribute and (1 shl 0) == (1 shl 0)

    /**
     * 是否允许邀请链接加入课程
     */
    fun isShowJoinClass() = attribute and (1 shl 4) == (1 shl 4)

    /**
     * 是否允许课程发布者添加班级成员
     */
    fun isAllowTeacherAddClass() = attribute and (1 shl 2) == (1 shl 2)

    /**
     * 是否允许老师创建临时教室
     */
    fun isAllowCreateTempClass() = attribute and (1 shl 3) != (1 shl 3)

    /**
     * 允许课程发布者动态加好友
     */
    fun isAllowAddFriend() = attribute and (1 shl 1) != (1 shl 1)

    /**
     * 获取与当前用户关联的课程公具
     */
    fun relation(): CourseSnapshotEntity? {
        // mSnapshotController is nullable, so this gives null both when no controller exists and
        // when no snapshot matches this sid and courseId.
        return ControlFactory.mSnapshotController?.getCourseSnapshot(sid, courseId)
    }

    /**
     * 当前课程是否发布
     */
    fun isReleased(): Boolean {
        val relation = relation()
        // Only a snapshot whose released equals exactly 1 counts; a missing snapshot or any other
        // value gives false.
        return relation != null && relation.released == 1
    }


    /**
     * 设置课程允许加好友
     */
    fun setAllowAddFriend(allow: Boolean, callback: (CallbackResult<String>) -> Unit) {
        // 1 asks to allow and 0 to forbid; no other editCourse option is named, and attribute is
        // not updated until fresh data is loaded.
        RemoteRepositoryManager.schoolRepository.editCourse(sid, courseId,allowAddFriend = if (allow) 1 else 0, callback = callback)

    }

    /**
     * 设置课程允许老师临时创建木有公共的班级
     */
    fun setAllowCreateTempClass(allow: Boolean, callback: (CallbackResult<String>) -> Unit) {
        // Same pattern as setAllowAddFriend, sending only allowTempClassroom.
        RemoteRepositoryManager.schoolRepository.editCourse(sid, courseId, allowTempClassroom = if (allow) 1 else 0, callback = callback)
    }

    /**
     * 设置课程是否允许主动加入模式
     */
    fun setAllowInitiativeJoin(allow: Boolean, callback: (CallbackResult<String>) -> Unit) {
        // Same pattern, sending only allowInitiativeJoin.
        RemoteRepositoryManager.schoolRepository.editCourse(sid, courseId, allowInitiativeJoin = if (allow) 1 else 0, callback = callback)
    }

    /**
     * 开启或关闭邀请转发模式
     */
    fun setEnableInviteState(enable: Boolean, callback: (CallbackResult<String>) -> Unit) {
        // Same pattern, sending only inviteState.
        RemoteRepositoryManager.schoolRepository.editCourse(sid, courseId, inviteState = if (enable) 1 else 0, callback = callback)
    }

    /**
     * 设置课程属性
     */
    fun setAttribute(allowInitiativeJoin: Int? = null, allowAddFriend: Int? = null, allowTempClassroom: Int? = null, inviteState: Int? = null, allowTeacherAddClass: Int? = null, callback: (CallbackResult<String>) -> Unit) {
        // All five values are passed on as given, nulls included, so several settings go out in
        // one request with a single callback.
        RemoteRepositoryManager.schoolRepository.editCourse(sid, courseId,
                allowInitiativeJoin = allowInitiativeJoin,
                allowAddFriend = allowAddFriend,
                allowTempClassroom = allowTempClassroom,
                inviteState = inviteState,
                allowTeacherAddClass = allowTeacherAddClass,
                callback = callback)
    }


    /**
     * 班级列表
     */
    @Transient
    var lessons: List<ClassEntity> = arrayListOf()

}
