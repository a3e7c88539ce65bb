/*
 * Holds the parsed, Parcelable result of a file upload, mapping the JSON key file_id to fileId and
 * file_name to fileName.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UploadFileResult(
    @SerializedName("file_id")
    var fileId: Long,
    @SerializedName("file_name")
    var fileName: String?
) : Parcelable
