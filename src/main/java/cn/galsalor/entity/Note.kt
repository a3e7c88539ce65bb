/*
 * Gson-mapped, Parcelable note with id, URL, info and add time; every field defaults to zero or
 * empty, so no-argument construction works.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Note (
    @SerializedName("noteId") var noteId: Long = 0L,
    @SerializedName("noteUrl") var noteUrl: String? = "",
    @SerializedName("noteInfo") var noteInfo: String? = "",
    @SerializedName("addTime") var addTime: Int = 0
): Parcelable
