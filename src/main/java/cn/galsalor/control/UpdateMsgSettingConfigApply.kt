/*
 * Replaces each stored field of a ClusterUserConfigEntity with the matching value from a
 * ClusterUserConfig, leaving the entity a copy of the incoming config.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterUserConfig
import cn.galsalor.storage.database.entity.cluster.ClusterUserConfigEntity

internal class UpdateMsgSettingConfigApply(private val config: ClusterUserConfig) : (ClusterUserConfigEntity) -> Unit {
    override fun invoke(entity: ClusterUserConfigEntity) {
        // msgSettings passes through toInt() to fit the entity's Int field.
        entity.msgSetting = config.msgSettings.toInt()
        entity.msgFlags = config.msgFlags
        entity.userConfigTimeTag = config.timeTag
        entity.extInfo = config.externInfo
        entity.readCursorMsgID = config.readCursorMsgId
        // The alias is overwritten as well, even though this path concerns the message setting.
        entity.alias = config.alias
    }
}
