/*
 * Describes a global setting change from one source, with nullable setting and operation types.
 */
package app.settings

import cn.galsalor.protocol.liveroom.MemberSettingsType
import cn.galsalor.protocol.liveroom.OperationType

data class GlobalSettingEvent(
    val sourceId: Long,
    val settingType: MemberSettingsType?,
    val operationType: OperationType?,
    val globalSettings: Long,
    val groupId: Int
)
