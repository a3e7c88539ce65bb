/*
 * Holds a class card in an IM message, filled by Gson.
 */
package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * The JSON keys mix camelCase (courseId) with snake_case (push_content).
 */
@Parcelize
data class IMClassCardElem(
        @SerializedName("sid") var sid: Long,
        @SerializedName("courseId") var courseId: Long,
        @SerializedName("className") var className: String?,
        @SerializedName("push_content") var pushContent: String?
) : MessageElem(ImElemType.CLASS_CARD.name) {
}
