/*
 * Carries a school's billing settings, parsed by Gson from the JSON keys named in each
 * SerializedName and passed between Android components as a Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading from these constructor properties.
 */
@Parcelize
data class SchoolCurrencyInfo(
        /**
         * 课程计费时间
         */
        @SerializedName("minute")
        var minute: String?,
        /**
         * 试听有效时间
         */
        @SerializedName("freeExpireTime")
        var freeExpireTime: Int,
        /**
         * 计费资费包有效时间
         */
        @SerializedName("packageExpireTime")
        var packageExpireTime: Int,
        /**
         * 首充
         */
        @SerializedName("firstRecharge")
        var firstRecharge: Int
) : Parcelable
