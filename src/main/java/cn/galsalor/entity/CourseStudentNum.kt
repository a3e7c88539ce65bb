/*
 * Student count read by Gson from the JSON key studentNum, Parcelable for passing between
 * components.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CourseStudentNum(
    @SerializedName("studentNum")
    var studentNum: Int
) : Parcelable
