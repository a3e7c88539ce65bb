/*
 * Maps a JSON reply carrying a class id, an errno code and optional error text into a Parcelable
 * object.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EditOpenClassResult(
    @SerializedName("classId") var cid: Long,
    @SerializedName("errno") var errno: Int,
    @SerializedName("error") var error: String?

) : Parcelable
