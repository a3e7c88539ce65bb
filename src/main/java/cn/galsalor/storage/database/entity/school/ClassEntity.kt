/*
 * Represents one class session that is stored with ObjectBox and can be passed as a Parcelable.
 * Feature flags are read from single bits of classAttr. Answers that depend on the user's
 * membership are looked up again on every call through the lesson snapshot keyed by sid, courseId
 * and cid: identity, purchase, release, validity and preparation time. updateData refreshes the
 * mutable content from a newer copy and leaves the identifying keys alone.
 */
package cn.galsalor.storage.database.entity.school

import android.os.Parcelable
import cn.galsalor.control.ControlFactory
import cn.galsalor.control.basicController
import cn.galsalor.protocol.school.ClassUserSetting
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.snapshot.LessonSnapshotEntity
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

@Entity
@Parcelize
data class ClassEntity(
        @Id var id: Long = 0,
        val sid: Long,
        val courseId: Long,
        val cid: Long,
        var timeTag: Long = 0,
        var status: Int,           // 课程状态
        var type: Int,
        val classIndex: Int = 0,            // 课次
        var classAttr: Long = 0,            // 属性
        var startTime: Long,            // 开始时间
        val studyType: Int = 1,                 // 学习方式
        var prelectTimeLength: Int = 0,          // 上课时长
        var prelectResult: Int,          // 上课结果
        var teacherUid: Long = 0,                // 老师id
        var teacherName: String? = "",        // 老师名字
        var className: String? = "",          // 课程名称
        var photoUrl: String? = "",          // 课程头像
        var notice: String? = "",            // 课次通知
        var brief: String? = "",             // 课次简介
        var userSettings: List<ClassUserSetting>? = null) : Parcelable {

    /**
     * Returns null when the snapshot controller is absent or no snapshot matches. Every getter
     * below repeats this lookup on each access, so results follow the current snapshot rather than
     * a cached value.
     */
    fun relation(): LessonSnapshotEntity? = ControlFactory.mSnapshotController?.getLessonSnapshot(sid, courseId, cid)

    /**
     * 准备时间：身份为3、4时20分钟，否则10分钟（毫秒）
     */
    val prepareTime: Long
        get() {
            val relation = relation()
            // A null relation falls back to the shorter time, the same as any identity other than
            // 3 or 4.
            return if (relation != null && intArrayOf(3, 4).contains(relation.identity)) {
                1200000L
            } else {
                600000L
            }
        }

    /**
     * 是否有会议纪要
     */
    fun hasMeetingMinues(): Boolean = (classAttr and (1L shl 62)) == 1L shl 62

    /**
     * 是否有购买
     */
    val isBuy: Boolean
        get() {
            val relation = relation()
            return relation != null && relation.released == 0
        }

    /**
     * Each camera or quality check tests one bit of classAttr: 8 here, 32 and 16 below for Camera2
     * FHD and HD, and 4 and 2 for FHD and HD. For example, classAttr 40 (8+32) makes isCamera2 and
     * isCamera2FHD true and the rest false.
     */
    fun isCamera2(): Boolean = (classAttr and 8) == 8L

    fun isCamera2FHD(): Boolean = (classAttr and 32) == 32L

    fun isCamera2HD(): Boolean = (classAttr and 16) == 16L

    fun isFHD(): Boolean = (classAttr and 4) == 4L

    fun isHD(): Boolean = (classAttr and 2) == 2L

    /**
     * True whenever any snapshot exists, whatever its released or identity values are.
     */
    fun isInMembers(): Boolean = relation() != null

    val isOpen: Boolean
        get() = (classAttr and 64L) == 64L

    /**
     * 邀请权限标志
     */
    val isOpenInvite: Boolean
        get() = classAttr and 128L == 128L

    /**
     * 是否已经释放
     */
    val isReleased: Boolean
        get() {
            val relation = relation()
            return relation != null && relation.released == 1
        }

    /**
     * 是否在有效期内
     */
    val isValid: Boolean
        get() {
            val relation = relation() ?: return false
            // 网络时间（秒）
            val currentTime = basicController { currentNetworkTime / 1000 }
            // Any released value other than 0 fails validity, even when every other condition
            // matches.
            if (relation.released != 0) {
                return false
            }
            // Example: startTime 1000, prelectTimeLength 3600 and network time 4000 give 4600 >
            // 4000, so the class is valid if identity is 1–4, status is 1 and prelectResult is 1
            // or 2. From time 4600 on it is no longer valid.
            if ((relation.identity in intArrayOf(1, 2, 3, 4)) &&
                    status.toLong() == 1L &&
                    prelectResult in intArrayOf(1, 2) &&
                    startTime + prelectTimeLength > currentTime) {
                return true
            }
            return false
        }

    fun getIdentity(): Int {
        val relation = relation()
        // Yields 0 when no snapshot is found.
        return relation?.identity ?: 0
    }

    /**
     * 数据更新
     */
    fun updateData(entity: ClassEntity) {
        // id and the key fields sid, courseId, cid, classIndex and studyType are not touched.
        // userSettings takes the other entity's list reference rather than merging.
        timeTag = entity.timeTag
        status = entity.status
        type = entity.type
        classAttr = entity.classAttr
        startTime = entity.startTime
        prelectResult = entity.prelectResult
        prelectTimeLength = entity.prelectTimeLength
        teacherUid = entity.teacherUid
        teacherName = entity.teacherName
        className = entity.className
        photoUrl = entity.photoUrl
        notice = entity.notice
        brief = entity.brief
        userSettings = entity.userSettings
    }

    /**
     * Looks up the teacher by courseId and teacherUid with 0 as the middle argument, and yields
     * null when the cluster controller is absent.
     */
    fun getTeacher(): ClusterMemberEntity? = ControlFactory.mClusterController?.getMemberInfo(courseId, 0, teacherUid)

}
