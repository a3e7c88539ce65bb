/*
 * ObjectBox entity for one chat conversation, also Parcelable so it can be passed between
 * components. Only constructor properties are parceled and stored. lastDisplayMsg is filled at
 * runtime, and isHide has no backing field, so its state lives only in msgFlags. Setting isHide
 * updates msgFlags locally and then pushes the whole flag word through the cluster controller.
 */
package cn.galsalor.storage.database.entity.im

import android.os.Parcelable
import cn.galsalor.control.clusterController
import cn.galsalor.protocol.ProtocolUtils
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Transient
import kotlinx.android.parcel.Parcelize

/**
 * @desc: 聊天会话实体，一个群（clusterId + clusterType，即 unionId）一个会话
 */
@Entity
@Parcelize
data class IMConversationEntity(
    @Id
    var id: Long = 0,
    //会话头像
    var avatar: String?,
    //会话标题
    var title: String?,
    //会话类型 (ImStatusCodes)
    var conversationType: Int,
    //群ID
    @Index var clusterId: Long,
    //群类型
    @Index var clusterType: Short,
    //unionId = KEY(20)+ clusterId(10)
    @Index var unionId: String,
    //群最新消息ID
    var sid: Long,
    //群状态
    var clusterStatus: Byte,
    //自己在群中的状态
    var ownerStatus: Byte,
    //自己在群中的设置
    var ownerSettings: Int,
    //最后一条消息ID
    var lastMsgId: Long,
    //最后一条消息时间（秒）
    var timestamp: Int,
    //消息标签（每个bit位存储一个标签，0x4 隐藏），同群的用户配置
    var msgFlags: Int,
    //已读游标
    var readCursorMsgId: Long,
    //是否显示
    var isVisible: Boolean = true
) : Parcelable {

    /**
     * 最后一条显示的消息，不存储
     */
    @Transient
    var lastDisplayMsg: IMMessageEntity? = null

    /**
     * 是否隐藏：msgFlags 的 0x4 位；修改后与群用户配置一样通过 ClusterController 同步
     */
    var isHide: Boolean
        get() = (msgFlags and 0x4) == 0x4
        set(value) {
            msgFlags = ProtocolUtils.setBit(msgFlags, 0x4, if (value) 1 else 0)
            // This runs after the local update, so msgFlags already carries the new hide bit. The
            // literal 2 is passed on as it stands.
            clusterController {
                updateMsgFlags(clusterId, clusterType, 2, msgFlags)
            }
        }
}
