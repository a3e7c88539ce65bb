/*
 * Wraps a single course id, which Gson reads from the JSON key clientCourseId, and is made
 * Parcelable by @Parcelize.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddCourseResult(
        @SerializedName("clientCourseId") var courseId: Long): Parcelable
