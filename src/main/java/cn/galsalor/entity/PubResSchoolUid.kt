package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 公共资源所属机构（学校）UID
 */
@Parcelize
data class PubResSchoolUid(
    @SerializedName("schoolUid")
    var schoolUid: Long
) : Parcelable
