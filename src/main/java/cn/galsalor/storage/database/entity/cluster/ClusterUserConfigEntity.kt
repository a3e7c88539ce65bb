/*
 * Holds one user's settings for one cluster as an ObjectBox entity that can also be passed between
 * Android components as a Parcelable. msgFlags packs boolean flags into bits: 0x1 is read by
 * isSilence, 0x2 by isTop and 0x4 by isHide. Each setter first rewrites its own bit locally. It
 * then passes the whole new msgFlags word, with clusterId and clusterType, to updateMsgFlags.
 */
package cn.galsalor.storage.database.entity.cluster

import android.os.Parcelable
import cn.galsalor.control.clusterController
import cn.galsalor.protocol.ProtocolUtils
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

@Entity
@Parcelize
data class ClusterUserConfigEntity(
        @Id var id: Long,                                    // 主键
        var clusterId: Long,                                 // cluster ID
        var clusterType: Short,
        var unionId: String?,
        var userConfigTimeTag: Long = -1,                    // 用户配置时间标签
        var alias: String? = "",                 // 别名
        var msgSetting: Int = -1,                  // 消息设置
        var msgFlags: Int = -1,                    // 消息标签（每个bit位存储一个标签）
        var extInfo: String? = "",               // 附加信息
        var readCursorMsgID: Long = -1
) : Parcelable {

    /**
     * Masks only bit 0x4, so other flags don't change the result: msgFlags 6 (0b110) gives true
     * and 3 gives false. With the default msgFlags of -1 every bit is set, so this and the other
     * two getters read true until a real value is stored.
     */
    val isHide: Boolean
        get() = (msgFlags and 0x4) == 0x4

    // 修改标志位后通过 ClusterController 同步
    fun setHide(operation: Byte) {
        msgFlags = ProtocolUtils.setBit(msgFlags, 0x4, operation)
        // The qualified this@ClusterUserConfigEntity makes these names refer to this entity rather
        // than to any like-named member of the block's receiver.
        clusterController {
            updateMsgFlags(
                    clusterId = this@ClusterUserConfigEntity.clusterId,
                    clusterType = this@ClusterUserConfigEntity.clusterType,
                    operation = 2,
                    flags = this@ClusterUserConfigEntity.msgFlags
            )
        }
    }


    val isSilence: Boolean
        get() = (msgFlags and 0x1) == 0x1

    /**
     * For example, msgFlags 3 gives true here, and also true for isSilence.
     */
    val isTop: Boolean
        get() = (msgFlags and 0x2) == 0x2

    fun setPinTop(operation: Byte) {
        msgFlags = ProtocolUtils.setBit(msgFlags, 0x2, operation)
        clusterController {
            updateMsgFlags(
                    clusterId = this@ClusterUserConfigEntity.clusterId,
                    clusterType = this@ClusterUserConfigEntity.clusterType,
                    operation = 2,
                    flags = this@ClusterUserConfigEntity.msgFlags
            )
        }
    }

    /**
     * This follows the same pattern as setHide, but on bit 0x1. The full flag word is sent, so any
     * other bits changed locally go out with it.
     */
    fun setSilence(operation: Byte) {
        msgFlags = ProtocolUtils.setBit(msgFlags, 0x1, operation)
        clusterController {
            updateMsgFlags(
                    clusterId = this@ClusterUserConfigEntity.clusterId,
                    clusterType = this@ClusterUserConfigEntity.clusterType,
                    operation = 2,
                    flags = this@ClusterUserConfigEntity.msgFlags
            )
        }
    }
}
