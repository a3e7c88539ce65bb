/*
 * Parcelable record pairing a push platform token with an operation byte and an int of settings.
 */
package cn.galsalor.protocol.basic

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PushPlatformTokenSettingsInfo(
    val pushPlatformTokenInfo : PushPlatformTokenInfo,
    val operation: Byte,
    val tokenSettings: Int
):Parcelable
