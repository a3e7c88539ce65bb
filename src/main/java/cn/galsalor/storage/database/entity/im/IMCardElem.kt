/*
 * Holds a contact card shared in an IM message: a uid plus nullable profile strings, filled by
 * Gson from JSON keys.
 */
package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * The superclass receives the CARD constant's name string as this element's type tag.
 */
@Parcelize
data class IMCardElem(
        @SerializedName("uid") var uid: Long,
        @SerializedName("name") var name: String?,
        @SerializedName("mobile") var mobile: String?,
        @SerializedName("gender") var gender: Int,
        @SerializedName("location") var location: String?,
        @SerializedName("sign") var sign: String?,
        @SerializedName("birthday") var birthday: String?,
        @SerializedName("push_content") var pushContent: String?
) : MessageElem(ImElemType.CARD.name)
