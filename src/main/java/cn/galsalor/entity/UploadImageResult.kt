/*
 * Holds the url of an uploaded image. Since url has a default, Kotlin makes a no-argument
 * constructor, so Gson keeps the default when url is absent.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UploadImageResult(
  @SerializedName("url")
  var url: String? = ""
) : Parcelable
