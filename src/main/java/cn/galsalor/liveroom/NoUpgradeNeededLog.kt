/*
 * Lazy log message for the new-feature prompt when no upgrade is needed, pairing the installed
 * version name with the item's target version.
 */
package cn.galsalor.liveroom

import cn.galsalor.liveroom.entity.RoomNewFeaturePromptItem
import cn.galsalor.utils.AppUtils

internal class NoUpgradeNeededLog(private val item: RoomNewFeaturePromptItem, private val activity: ClassRoomActivity) : () -> String {
    override fun invoke(): String {
        return "newFeaturePrompt->不需要升级 current->" + AppUtils.getVersionName(activity) + " target->" + item.versionNum
    }

}
