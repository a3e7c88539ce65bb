package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 员工信息
 */
@Parcelize
data class StaffInfo(
        @SerializedName("id")
        var id: Long,
        @SerializedName("uid")
        var uid: Long,
        @SerializedName("account")
        var account: String?,
        @SerializedName("name")
        var name: String?,
        @SerializedName("addtime")
        var addtime: Long,
        @SerializedName("status")
        var status: Int,
        @SerializedName("dept")
        var dept: LongArray?
) : Parcelable
