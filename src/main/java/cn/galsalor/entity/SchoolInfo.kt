/*
 * Describes one school by id, name and cover image URL, parsed by Gson and parcelable so it can be
 * passed through Intents.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The id is read from the JSON key SID, not schoolId.
 */
@Parcelize
data class SchoolInfo(
        /**
         * 学校id
         */
        @SerializedName("SID")
        var schoolId: Long,
        /**
         * 学校名称
         */
        @SerializedName("schoolName")
        var schoolName: String?,
        /**
         * 学校封面图
         */
        @SerializedName("coverUrl")
        var coverUrl: String?
) : Parcelable
