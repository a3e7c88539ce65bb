/*
 * Holds a parsed, Parcelable record of a uid together with two Int fields, isInClass and
 * platformType, mapped to the JSON keys of the same names.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserQuestion(
  @SerializedName("uid")
  var uid: Long,
  @SerializedName("isInClass")
  var isInClass: Int,
  @SerializedName("platformType")
  var platformType: Int
) : Parcelable
