/*
 * Maps one JSON emotion entry, with its image source, thumbnail and Chinese and English
 * descriptions, into a Parcelable value.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The group_id key matches the one in EmotionGroup, which ties each item to its group by value.
 */
@Parcelize
data class EmotionItem(
    @SerializedName("emotion_id") val emotionId: Long,
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("index") val index: String?,
    @SerializedName("src") val src: String?,
    @SerializedName("thumb") val thumb: String?,
    @SerializedName("desc_zh") val descZh: String?,
    @SerializedName("desc_en") val descEn: String?,
    @SerializedName("is_del") val isDel: Boolean,
    @SerializedName("is_saved") val isSaved: Boolean

) : Parcelable
