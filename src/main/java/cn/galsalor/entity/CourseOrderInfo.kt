/*
 * Course plus its class list, read by Gson and Parcelable; the nested CourseNameInfo takes its
 * name from course_name.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CourseOrderInfo(
    @SerializedName("course")
    var course: CourseNameInfo?,
    @SerializedName("classList")
    var classList: MutableList<ClassOrderInfo>?
) : Parcelable
