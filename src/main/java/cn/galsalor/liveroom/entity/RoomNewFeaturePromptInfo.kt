package cn.galsalor.liveroom.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RoomNewFeaturePromptInfo(@SerializedName("Platform")val list: List<RoomNewFeaturePromptItem>?):Serializable{

    /**
     * Returns null for a null list or when no Android entry exists.
     */
    fun getAndroidNewFeaturePromptItem():RoomNewFeaturePromptItem? = list?.firstOrNull { it.clientType == "Android" || it.clientType == "Android_PAD" }
}
