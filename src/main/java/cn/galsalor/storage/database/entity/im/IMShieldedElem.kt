package cn.galsalor.storage.database.entity.im

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 对对方禁音
 */
@Parcelize
data class IMShieldedElem(
    @SerializedName("operator_id") var operatorUID: Long,
    @SerializedName("operator_timestamp") var operatorTimestamp: Int,
    @SerializedName("option") var option: String?,
    @SerializedName("msg_elem_type") var msgElemType: String?,
    @SerializedName("msg_data") var msgData: String? = "",
    var type: String?
) : MessageElem(type)
