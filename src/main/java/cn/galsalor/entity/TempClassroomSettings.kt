/*
 * Holds classroom size limits tied to an SID, read by Gson and parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * maxMemberNum is filled from the "MaxStudentNum" key.
 */
@Parcelize
data class TempClassroomSettings(
    @SerializedName("SID")
    var sid: Long,
    @SerializedName("MaxStudentNum")
    var maxMemberNum: Int,
    @SerializedName("MaxSeatNum")
    var maxSeatNum: Int,

) : Parcelable
