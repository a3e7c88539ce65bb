/*
 * Gson-mapped, Parcelable member order details; the JSON key nick_name fills nickname.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every field defaults to an empty string or zero, so the class can be built with no arguments;
 * fee is kept as a String.
 */
@Parcelize
data class MemberOrderInfo (
    @SerializedName("nick_name") var nickname: String? = "",
    @SerializedName("account") var account: String? = "",
    @SerializedName("fee_unit_times") var feeUnitTimes: Int = 0,
    @SerializedName("duration") var duration: Int = 0,
    @SerializedName("role") var role: Int =  0,
    @SerializedName("fee") var fee: String? = ""
) : Parcelable
