/*
 * Parcelable record of one network endpoint: transport flag, address as int and text, port, ISP
 * and location.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class NetInfo(
    val isUdp: Boolean,
    val ip: Int,
    val ipAddress: String?,
    val port: Int,
    val isp: Int,
    val location: Long
): Parcelable
