/*
 * Holds a mute or unmute event carried in an IM message, filled from JSON by Gson and made
 * Parcelable for Android.
 */
package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * The superclass receives the BANNED constant's name string, which tags this element with that
 * element type.
 */
@Parcelize
data class IMBannedElem(
        @SerializedName("type") var type: Int,
        /**
         * 操作人uid
         */
        @SerializedName("operator_uid") var operatorUid: Long,
        /**
         * 操作类型: 0-解禁，1-禁言
         */
        @SerializedName("is_mute") var isMute: Boolean,
        @SerializedName("target_uid") var targetUid: Long,
        @SerializedName("duration") var duration: Long
) : MessageElem(ImElemType.BANNED.name)
