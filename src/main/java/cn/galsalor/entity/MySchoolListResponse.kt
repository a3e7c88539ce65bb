/*
 * Parcelable Gson response; totalNum is read from its own JSON key, not counted from schoolList,
 * and neither field has a default.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MySchoolListResponse(
        @SerializedName("totalNum") var totalNum:Int,
        @SerializedName("schoolList") var schoolList:List<SchoolInfo>
) : Parcelable {
}
