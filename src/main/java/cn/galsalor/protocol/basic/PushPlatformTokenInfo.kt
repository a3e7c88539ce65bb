/*
 * Parcelable pair of a push platform type code and its possibly null token.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PushPlatformTokenInfo(
		val pushPlatformType: Short,
		val token: String?): Parcelable
