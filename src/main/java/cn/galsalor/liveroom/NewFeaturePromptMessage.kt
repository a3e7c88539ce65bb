/*
 * Builds a log line for a new-feature prompt from the item's string form.
 */
package cn.galsalor.liveroom

import cn.galsalor.liveroom.entity.RoomNewFeaturePromptItem

internal class NewFeaturePromptMessage(private val item: RoomNewFeaturePromptItem) : () -> String {
    override fun invoke(): String {
        return StringBuilder("newFeaturePrompt-=====>").append(item).toString()
    }
}
