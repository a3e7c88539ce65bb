/*
 * Pairs an account and a name with an errno code and error text, read by Gson from the JSON keys
 * named in each annotation, and made Parcelable by @Parcelize.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddMeetingMemberResult(
        @SerializedName("account") var account: String?,
        @SerializedName("name") var name: String?,
        @SerializedName("errno") var errno: Int,
        @SerializedName("error") var error: String?): Parcelable
