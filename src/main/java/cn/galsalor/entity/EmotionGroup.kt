/*
 * Maps one JSON emotion group into a Parcelable value that Gson fills by the serialized names,
 * including its localized names, flags and nested items.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EmotionGroup(
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("icon") val groupIcon: String?,
    @SerializedName("name_zh") val groupNameZh: String?,
    @SerializedName("name_en") val groupNameEn: String?,
    @SerializedName("index") val groupIndex: String?,
    @SerializedName("is_del") val groupIsDel: Boolean,
    @SerializedName("is_saved") val isSaved: Boolean,
    @SerializedName("update_time") val updateTime: Int,
    @SerializedName("version") val version: String?,
    @SerializedName("items") val items: List<EmotionItem>

) : Parcelable
