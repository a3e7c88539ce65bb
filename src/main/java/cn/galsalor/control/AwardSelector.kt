/*
 * Picks the enabled add and reduce award sources for zh-CN and en, saves them as the current
 * account's default animation config, and returns them for download. An empty list comes back
 * unless all four are found.
 */
package cn.galsalor.control

import cn.galsalor.entity.ClientAward
import cn.galsalor.entity.SkinAwardAnimationConfig
import cn.galsalor.storage.preference.AccountPreference
import com.google.gson.Gson

internal class AwardSelector(private val controller: AccountController): (List<ClientAward.AwardInfo>) -> List<String> {

    override fun invoke(awardList: List<ClientAward.AwardInfo>): List<String> {
        val awards = awardList.filter { it.attr.isEnabled }
        // Returns the src of the first enabled award that matches both language and type, or null
        // when none does.
        fun selector(language: String, type: String) = awards.firstOrNull{ it.attr.language == language && it.attr.type == type }?.src
        val chineseAwardAddSrc = selector("zh-CN", "add") ?: ""
        val chineseAwardReduceSrc = selector("zh-CN", "reduce") ?: ""
        val englishAwardAddSrc = selector("en", "add") ?: ""
        val englishAwardReduceSrc = selector("en", "reduce") ?: ""
        // If any of the four sources is missing or empty, the whole set is dropped: nothing is
        // saved and nothing is downloaded.
        return if (chineseAwardAddSrc.isNotEmpty() && chineseAwardReduceSrc.isNotEmpty() && englishAwardAddSrc.isNotEmpty() && englishAwardReduceSrc.isNotEmpty()) {
            // English animations go first and Chinese second into Langs.
            SkinAwardAnimationConfig(
                SkinAwardAnimationConfig.Langs(
                    SkinAwardAnimationConfig.AwardAnimation(
                        englishAwardAddSrc,
                        englishAwardReduceSrc
                    ),
                    SkinAwardAnimationConfig.AwardAnimation(
                        chineseAwardAddSrc,
                        chineseAwardReduceSrc
                    )
                )
            ).apply {
                controller.logDebug("Download Award -> 保存默认配置 $this")
            }.also { config ->
                AccountPreference.editCurrentAccount {
                    // Stored as JSON on the current account, replacing any earlier default config.
                    it.putString("award-default-config", Gson().toJson(config))
                }
            }
            listOf(
                chineseAwardAddSrc, chineseAwardReduceSrc, englishAwardAddSrc, englishAwardReduceSrc
            )
        } else emptyList()
    }
}
