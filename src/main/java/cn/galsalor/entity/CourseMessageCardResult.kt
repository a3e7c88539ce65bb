/*
 * Student and teacher role lists read by Gson and made Parcelable; either list may be null, so
 * callers must check.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CourseMessageCardResult(
    @SerializedName("studentsRole")
    var studentsRole: MutableList<StudentsRole>?,
    @SerializedName("teachersRole")
    var teachersRole: MutableList<TeachersRole>?
) : Parcelable
