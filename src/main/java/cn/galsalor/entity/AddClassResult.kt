/*
 * Pairs a class id and class name with an errno code and error text, read by Gson from JSON where
 * the key clientClassId lands in cid, and made Parcelable by @Parcelize.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddClassResult(
        @SerializedName("clientClassId") var cid: Long,
        @SerializedName("className") var className: String?,
        @SerializedName("errno") var errno: Int,
        @SerializedName("error") var error: String?): Parcelable
