package cn.galsalor.liveroom.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RoomNewFeaturePromptInfo(@SerializedName("Platform")val list: List<RoomNewFeaturePromptItem>?):Serializable{

    /**
     * Returns null for a null list; first throws when no Android entry exists.
     */
    fun getAndroidNewFeaturePromptItem():RoomNewFeaturePromptItem? = list?.first { it.clientType == "Android" || it.clientType == "Android_PAD" }
}
