/*
 * Models an IM event element that Gson reads from operator_uid, event_type and content, tagged
 * with the EVENT type name.
 */
package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class IMEventElem(
        @SerializedName("operator_uid") var operatorUid: Long,
        @SerializedName("event_type") var eventType: String?,
        @SerializedName("content") var content: String?
) : MessageElem(ImElemType.EVENT.name) {

    /**
     * Recomputed on each read; it throws if eventType is null or names no ImEventMsgType constant.
     */
    val eventMsgType get() = ImEventMsgType.valueOf(eventType!!)
}
