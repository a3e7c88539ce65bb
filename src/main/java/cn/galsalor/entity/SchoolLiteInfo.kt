/*
 * Holds a smaller school record with only the SID and name, parsed by Gson and parcelable like
 * SchoolInfo.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SchoolLiteInfo(
        /**
         * 学校ID
         */
        @SerializedName("SID")
        var sid: Long,
        /**
         * 学校名称
         */
        @SerializedName("schoolName")
        var schoolName: String?
) : Parcelable
