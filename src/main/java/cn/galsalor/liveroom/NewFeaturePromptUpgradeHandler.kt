/*
 * Requests upgrade information from a BasicController and, when it arrives, builds a JSON
 * description of the update and passes it to UpdateAppManager. The mandatory flag and the release
 * notes come from the prompt item, and the notes are chosen by the current app language. Nothing
 * happens when the result, its upgradeInfo or the parsed download entry is null.
 */
package cn.galsalor.liveroom

import cn.galsalor.common.util.JsonHelper
import cn.galsalor.common.util.LanguageUtils
import cn.galsalor.component.basic.utils.UpdateAppHttpUtil
import cn.galsalor.control.BasicController
import cn.galsalor.liveroom.entity.RoomNewFeaturePromptItem
import cn.galsalor.protocol.basic.UpgradeDownloadInfo
import com.google.gson.JsonObject
import com.vector.update_app.UpdateAppManager

internal class NewFeaturePromptUpgradeHandler(private val item: RoomNewFeaturePromptItem, private val activity: ClassRoomActivity) : (BasicController) -> Unit {
    override fun invoke(controller: BasicController) {
        // A null result ends the callback; a null upgradeInfo skips the whole block through the
        // safe call.
        controller.reqeustUpgrade { result ->
result?:return@reqeustUpgrade
            result.upgradeInfo?.run {
                activity.logger.info { "newFeaturePrompt->${result.toString()}" }
                // The item's mandatory flag becomes the "constraint" field further down.
                val forceUpgrade = item.isMandatory()
                //获取当前新版本描述
                val language = LanguageUtils.getCurrentLanguage(activity)
                val languageTag = language.toLanguageTag();
                var description: String? = null
                // Any language tag containing "zh", such as "zh-CN" or "zh-Hant-TW", selects the
                // Chinese notes; every other tag selects the English ones.
                if (languageTag.contains("zh")) {
                    //语言为中文
                    description = item.description_zh
                } else {
                    description = item.description_en
                }
                var addressJson: String? = null
                //带有升级链接信息 直接进行升级
                val upgradeAddressEntry = JsonHelper.jsonToObject(upgradeAddress, UpgradeDownloadInfo::class.java)
                if (upgradeAddressEntry != null) {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("update", "Yes")
                    // new_version is taken from the upgrade info's currentVersion.
                    jsonObject.addProperty("new_version", currentVersion)
                    //如果是谷歌渠道，名称中需要加上google_
                    val fileName: String?
                    if ("" == "google") {
                        fileName = "google_" + upgradeAddressEntry.fileName
                    } else {
                        fileName = upgradeAddressEntry.fileName
                    }
                    jsonObject.addProperty("apk_file_url", fileName)
                    jsonObject.addProperty("channel", "")
                    jsonObject.addProperty("target_size", "")
                    jsonObject.addProperty("new_md5", "b97bea014531123f94c3ba7b7afbaad2")
                    jsonObject.addProperty("constraint", forceUpgrade)
                    jsonObject.addProperty("update_log", description)
                    addressJson = jsonObject.toString()
                }
                // The JSON string itself, not a URL, goes to setUpdateUrl together with
                // UpdateAppHttpUtil, and update() starts the flow for this activity.
                if (addressJson != null && addressJson.isNotEmpty()) {
                    val updateAppManager = UpdateAppManager.Builder()
                    updateAppManager.setActivity(activity)
                    updateAppManager.setUpdateUrl(addressJson)
                    updateAppManager.setHttpManager(UpdateAppHttpUtil())
                    updateAppManager.build().update()
                }
            }
        }
    }

}
