/*
 * Describes one new-feature prompt entry read by Gson from capitalized JSON keys, with defaults
 * for absent fields.
 */
package cn.galsalor.liveroom.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RoomNewFeaturePromptItem(@SerializedName("ClientType")val clientType:String = "",
                                    @SerializedName("Description_en")val description_en:String = "",
                                    @SerializedName("Description_zh")val description_zh:String = "",
                                    @SerializedName("Mandatory")val mandatory:Int = 0,
                                    @SerializedName("VersionNum")val versionNum:String = ""):Serializable{
    /**
     * Only a value of exactly 1 counts as mandatory; 0, 2 or negatives return false.
     */
    fun isMandatory() = mandatory == 1
}
