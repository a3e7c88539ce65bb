/*
 * Course summary read by Gson and Parcelable; sid and courseId are non-null Longs, while
 * courseName may be null.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CourseSimpleInfo(
    @SerializedName("sid")
    var sid: Long,
    @SerializedName("courseId")
    var courseId: Long,
    @SerializedName("courseName")
    var courseName: String?
) : Parcelable
