/*
 * Describes one class entry: school, course and class ids, course and class names, teacher, start
 * time, role and progress values, read by Gson from JSON keys and parcelable for Android.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * No property has a default, so all ten must be supplied when constructing in Kotlin; startTime is
 * a Long while playNewTime stays a String.
 */
@Parcelize
data class ClassProfile(
        @SerializedName("school_uid")
        var sid: Long,
        @SerializedName("client_course_id")
        var courseId: Long,
        @SerializedName("course_name")
        var courseName: String?,
        @SerializedName("client_class_id")
        var cid: Long,
        @SerializedName("class_name")
        var className: String?,
        @SerializedName("main_st_name")
        var teacherName: String?,
        @SerializedName("class_btime")
        var startTime: Long,
        @SerializedName("role")
        var role: String?,
        @SerializedName("top_process")
        var topProcess: Int,
        @SerializedName("play_new_time")
        var playNewTime: String?
) : Parcelable
