/*
 * Carries course, exam and teacher ids plus several student counts, which Gson reads from the JSON
 * keys shown and Android passes between components as a Parcelable.
 */
package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Only paperName may be null; every other field is a non-null number.
 */
@Parcelize
data class TeachersRole(
    @SerializedName("courseId")
    var courseId: Long,
    @SerializedName("redTotal")
    var redTotal: Int,
    @SerializedName("inProgress")
    var inProgress: Int,
    @SerializedName("shouldStudent")
    var shouldStudent: Int,
    @SerializedName("endStudent")
    var endStudent: Int,
    @SerializedName("examId")
    var examId: Long,
    @SerializedName("teacherId")
    var teacherId: Long,
    @SerializedName("paperName")
    var paperName: String?,
    @SerializedName("endTime")
    var endTime: Int

) : Parcelable
