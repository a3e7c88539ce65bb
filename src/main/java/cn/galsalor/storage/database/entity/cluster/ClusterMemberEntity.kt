/*
 * Holds one member of a cluster as an ObjectBox entity that can also be passed as a Parcelable,
 * and derives read-only views from its stored fields. The display name, ban check and head-teacher
 * check use only the constructor values, while the user record is fetched by memberUid from
 * userController.
 */
package cn.galsalor.storage.database.entity.cluster

import android.os.Parcelable
import cn.galsalor.control.userController
import cn.galsalor.protocol.liveroom.RoomIdentity
import cn.galsalor.storage.database.entity.user.UserGeneralEntity
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

/**
 * 群成员
 * timeTag时间戳, 入群时间/洗牌时间
 * status状态 普通/黑名单/删除/好友
 **/
@Parcelize
@Entity
data class ClusterMemberEntity(
    @Id
    var id: Long = 0,
    var clusterId: Long,
    var clusterType: Short,//群类型  0为圈子，1为班级
    var unionId: String,
    var memberUid: Long, //用户ID
    var avatar: String = "", //  头像
    /**
     * 时间戳 - 入群时间
     * 洗牌时间或其他
     */
    var timeTag: Long,
    var status: Byte,

    var nickName: String = "", // - 昵称
    var pinyin: String = "", // - 拼音
    var remark: String = "", // - 备注（用于管理成员时显示，显示昵称）
    var identity: Byte = 0, //  参考 @see[RoomIdentity]
    var classIdentity: Byte = 0, //  参考 @see[RoomIdentity]
    var settings: Int = 0, //  成员设置，按位表示，低位1，禁言为1
    var gender: Byte = 0, // 性别
    var tel: String = "", // - 电话
    var email: String = "", // - 邮箱
    var comment: String = "", // - 地区

    var allowSpeakTime: Int = 0 // - 允许说话时间戳，如果在这个时间戳之前，即使不是禁言，依旧不允许说话
) : Parcelable {
    val displayName: String
        get() {
            // An empty remark falls back to nickName, so remark "" with nickName "Amy" gives
            // "Amy".
            return if (remark.isNotEmpty()) remark else nickName
        }

    val userInfo: UserGeneralEntity?
        get() = userController {
            // Runs on every read and can be null.
            it.getUserGeneralInfo(memberUid)
        }

    /**
     * 用户是否被禁言
     */
    val isBanned
        get() = settings and 1 == 1

    /**
     * Needs both bytes to match, so a LECTURER classIdentity with identity 0 gives false.
     */
    val isHeadTeacher
        get() = identity == 255.toByte() && classIdentity == RoomIdentity.LECTURER.value
}
