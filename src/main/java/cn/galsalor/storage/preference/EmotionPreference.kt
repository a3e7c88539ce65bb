/*
 * Saves emoticon package data in the basic MMKV store: the update time, the version, and the group
 * list as JSON. getEmotionGroups returns an empty list when no groups have been saved.
 */
package cn.galsalor.storage.preference

import android.content.Context
import cn.galsalor.entity.EmotionGroup
import com.google.gson.Gson

object EmotionPreference : BasePreference() {
    fun saveUpdateTime(context: Context, time: Int) {
        basicMmkv.edit().putInt("EMOTION_PACKAGE_UPDATE_TIME", time).apply()
    }

    fun saveVersion(context: Context, version: String) {
        basicMmkv.edit().putString("EMOTION_PACKAGE_VERSION", version).apply()
    }

    fun saveEmotionGroups(context: Context, groups: List<EmotionGroup>) {
        basicMmkv.edit().putString("EMOTION_PACKAGES", Gson().toJson(groups)).apply()
    }

    fun getEmotionGroups(context: Context): List<EmotionGroup> {
        val json = basicMmkv.getString("EMOTION_PACKAGES", null)
        val imgs = if (json == null) {
            listOf()
        } else {
            // Gson decodes into an array because a generic List type would lose its element type
            // at runtime.
            Gson().fromJson(json, Array<EmotionGroup>::class.java).toList()
        }
        return imgs
    }
}
