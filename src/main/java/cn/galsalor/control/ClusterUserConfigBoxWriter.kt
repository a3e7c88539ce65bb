/*
 * Copies a protocol cluster user config onto a stored config entity, overwriting six fields,
 * including the read cursor and alias.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterUserConfig
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity

/**
 * 将群用户配置写入配置实体
 */
internal class ClusterUserConfigBoxWriter(private val config: ClusterUserConfig) : (ClusterUserConfigEntity) -> Unit {
    override fun invoke(entity: ClusterUserConfigEntity) {
        entity.apply {
            // Converted with toInt() to fit the entity's Int field.
            msgSetting = config.msgSettings.toInt()
            msgFlags = config.msgFlags
            userConfigTimeTag = config.timeTag
            extInfo = config.externInfo
            readCursorMsgID = config.readCursorMsgId
            alias = config.alias
        }
    }
}
