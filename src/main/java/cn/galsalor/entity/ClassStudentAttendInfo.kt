package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Gson matches the JSON key names, not the property names: renaming a key breaks parsing, renaming
 * a property does not.
 */
@Parcelize
data class ClassStudentAttendInfo(
        @SerializedName("clientClassId")
        var cid: Long,

        @SerializedName("className")
        var className: String?,

        /**
         * all student count for this class
         */
        @SerializedName("classStudentCount")
        var studentCount: Int,

        /**
         * all attend student count for this class
         */
        @SerializedName("classroomStudentCount")
        var attendCount: Int
) : Parcelable
