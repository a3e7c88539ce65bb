package cn.galsalor.protocol.basic

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 系统维护
 */
@Parcelize
data class MaintenanceInfo(
    @SerializedName("maintenance")
    val maintenance: Maintenance
) : Parcelable
