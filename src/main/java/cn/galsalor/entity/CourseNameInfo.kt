/*
 * Wraps a course name that Gson reads from the JSON key course_name, as a Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CourseNameInfo(
    @SerializedName("course_name")
    var courseName: String?
) : Parcelable
