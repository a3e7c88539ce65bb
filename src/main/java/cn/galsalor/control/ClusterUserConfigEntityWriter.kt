/*
 * Overwrites a stored config entity from a protocol cluster user config. It sets the same six
 * fields as ClusterUserConfigBoxWriter.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterUserConfig
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity

/**
 * 用群用户配置更新配置实体
 */
internal class ClusterUserConfigEntityWriter(private val config: ClusterUserConfig) : (ClusterUserConfigEntity) -> Unit {
    override fun invoke(entity: ClusterUserConfigEntity) {
        entity.apply {
            // toInt() matches the entity's Int field.
            msgSetting = config.msgSettings.toInt()
            msgFlags = config.msgFlags
            userConfigTimeTag = config.timeTag
            extInfo = config.externInfo
            readCursorMsgID = config.readCursorMsgId
            alias = config.alias
        }
    }
}
