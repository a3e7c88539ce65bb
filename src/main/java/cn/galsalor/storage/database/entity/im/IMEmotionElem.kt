package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 表情消息元素: the fields of the emotion message (protocol.cluster.EmojiMessage) that a resend
 * puts back on the wire.
 */
@Parcelize
data class IMEmotionElem(
    @SerializedName("face_id") var faceId: Long,
    @SerializedName("pkg_id") var pkgId: Long,
    @SerializedName("time_tag") var timeTag: Int,
    @SerializedName("url") var url: String?,
    @SerializedName("thumb") var thumb: String?,
    @SerializedName("desc_zh") var descZh: String?,
    @SerializedName("desc_en") var descEn: String?,
    @SerializedName("version") var version: String?,
    @SerializedName("push_content") var pushContent: String?
) : MessageElem(ImElemType.EMOTION.name)
