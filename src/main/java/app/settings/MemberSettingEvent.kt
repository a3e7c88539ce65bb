/*
 * Describes a member setting change from a source to a target, including whether a message should
 * be generated.
 */
package app.settings

import cn.galsalor.protocol.liveroom.MemberSettingsType
import cn.galsalor.protocol.liveroom.OperationType

data class MemberSettingEvent(
    val sourceId: Long,
    val targetId: Long,
    val settingsType: MemberSettingsType?,
    val operationType: OperationType?,
    val isGenerateMessage: Boolean
)
