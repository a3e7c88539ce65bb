package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 上报，课堂实录列表
 */
@Parcelize
data class ReportRecordClassInfo (
        @SerializedName("report")
        var reports : List<ClassProfile>,
        @SerializedName("record")
        var records : List<ClassProfile>
) : Parcelable
