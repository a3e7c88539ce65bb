/*
 * Holds a group chat record that ObjectBox persists and that can be passed as a Parcelable, plus
 * views derived from it on each access. Per-user pin-top, hide and silence flags are read and
 * written through a transient ClusterUserConfigEntity built from this record's clusterId and
 * clusterType. displayName, friend, isValid and members query the controllers each time they are
 * read, so their results follow the current controller state.
 */
package cn.galsalor.storage.database.entity.cluster

import android.os.Parcelable
import android.text.TextUtils
import cn.galsalor.control.ClusterController
import cn.galsalor.control.ControlFactory
import cn.galsalor.control.clusterController
import cn.galsalor.control.contactsController
import cn.galsalor.control.userController
import cn.galsalor.utils.AppUtils
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import kotlinx.android.parcel.Parcelize

/**
 * @Description: 群表
 */
@Parcelize
@Entity
data class ClusterEntity(
        @Id var id: Long = 0,
        var clusterId: Long,//群 UID
        var clusterType: Short,//群类型
        @Index var unionId: String,//unionId = KEY(20)+ clusterId(10)
        var timeTag: Long,//群同步成功时间戳
        var sid: Long,//最新消息ID,由服务器分配,自增,globalId标识全局唯一值,主要用于查询未读消息列表
        var status: Byte,//群状态
        var ownerUid: Long,//群主UID(如果是个人创建的群是群主的uid否则为业务id)
        var name: String,//群名称
        var pinyin: String = "",//群名称拼音
        var attribute: Long,//其他群属性记录
        var authType: Byte,//1:保持原有入群方式不变(默认值) 2:允许任何人入群 3:群成员可邀请他人入群
        var memberCardPermission: Byte,//设置群名片权限。0：允许所有群成员修改；1：只允许管理员修改，2允许所有成员,但是只能修改自己
        var globalMemberSettings: Int,//全员禁言。0：不禁言；1：全员禁言
        var notice: String?,//群公告
        var brief: String?,//群简介
        var large: String?,//群头像回写
        var middle: String?,//群头像回写
        var small: String?//群头像路径
) : Parcelable {

    /**
     * Not a constructor property, so Parcelize does not parcel it, and it is transient; it only
     * changes displayName for type-1 clusters.
     */
    @Transient
    var alias: String = ""

    /**
     * Changes only the in-memory userConfig; nothing here saves it.
     */
    fun setPinTop(operation: Byte) {
        userConfig.setPinTop(operation)
    }

    fun setHide(operation: Byte) {
        userConfig.setHide(operation)
    }

    fun setSilence(operation: Byte) {
        userConfig.setSilence(operation)
    }

    /**
     * Resolution order: alias for type 1 when set, then name when it is non-empty or the type is
     * 2, then for type 1 the self member's user info, otherwise clusterId as text. For example,
     * type 3 with an empty name and clusterId 12345 gives "12345".
     */
    val displayName: String get() {
        return if (clusterType == 1.toShort() && alias.isNotEmpty()) {
            alias
        } else {
            (
                    if (name.isNotEmpty() || clusterType == 2.toShort()) {
                        name
                    } else {
                        if (clusterType == 1.toShort()) {
                            // Unnamed type-1 cluster: fall back to the member's user info
                            clusterController {
                                // If the controller, the member or the user info is null, the
                                // chain ends at the clusterId fallback.
                                getSelfClusterMember(clusterId, clusterType)?.let { member ->
                                    userController { it.getUserGeneralInfo(member.memberUid) }
                                }
                            }?.run {
                                // Prefers nickname, then the masked mobile, then the uid.
                                if (!TextUtils.isEmpty(nickName)) nickName
                                else if (!TextUtils.isEmpty(loginMobile)) getSecrecyMobile()
                                else uid.toString()
                            } ?: clusterId.toString()
                        } else {
                            clusterId.toString()
                        }
                    }
                    )
        }
    }

    val isTop: Boolean
        get() {
            return userConfig.isTop
        }

    val isHide: Boolean
        get() {
            return userConfig.isHide
        }

    val isSilence: Boolean
        get() {
            return userConfig.isSilence
        }

    /**
     * Built once during construction from the initial clusterId and clusterType; assigning those
     * vars later does not rebuild it.
     */
    @Transient
    var userConfig = ClusterUserConfigEntity(0, clusterId = clusterId, clusterType = clusterType, unionId = AppUtils.getUnionId(clusterId, clusterType))

    val friend: ClusterMemberEntity?
        get() {
            // Null when no cluster controller is set.
            return ControlFactory.mClusterController?.getSelfClusterMember(clusterId, clusterType)
        }

    val isValid: Boolean
        get() {
            val mController: ClusterController? = ControlFactory.mClusterController
            // Falls back to -1 when there is no controller or no self member, which fails the
            // check below.
            val selfStatus: Byte = mController?.getSelfMember(clusterId, clusterType)?.status ?: -1
            // Requires own member status 0 and cluster status 0 or 1; anything else returns false.
            if (selfStatus == 0.toByte() && status.toInt() in arrayOf(0, 1)) {
                // Exact equality with 1, so an attribute with bit 0 plus any other bit set takes
                // the first branch.
                if (attribute != 1L.shl(0)) {
                    //非高校群
                    return true
                } else {
                    //高校群
                    val members = clusterController {
                        getClusterMembers(clusterId, clusterType)
                    }
                    // Count members that are known staff
                    var i = 0
                    members?.forEach { member ->
                        val staff = contactsController {
                            getStaff(member.memberUid)
                        }
                        if (staff != null) i++
                    }
                    // Exactly two members must resolve to staff; for example three staff members
                    // makes the cluster invalid.
                    return i == 2
                }
            } else return false

        }

    /**
     * Null when no cluster controller is set.
     */
    val members: List<ClusterMemberEntity>?
        get() {
            return ControlFactory.mClusterController?.getClusterMembers(
                    clusterId,
                    clusterType
            )
        }
}
