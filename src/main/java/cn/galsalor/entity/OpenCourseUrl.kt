/*
 * Pairs the QR-code share address with the course address, both nullable, in a Parcelable filled
 * by Gson.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class OpenCourseUrl (

        @SerializedName("openQRCodeUrl")
        var openQRCodeUrl: String?,  //二维码分享地址

        @SerializedName("openCourseUrl")
        var openCourseUrl: String?  //课堂地址

): Parcelable
