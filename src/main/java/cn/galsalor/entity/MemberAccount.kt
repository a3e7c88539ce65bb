/*
 * Gson-mapped member record of uid, account and nickname; Parcelable so Android components can
 * pass it.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MemberAccount (
    @SerializedName("uid") var uid: Long,
    @SerializedName("account") var account: String?,
    @SerializedName("nickname") var nickname: String?
): Parcelable
