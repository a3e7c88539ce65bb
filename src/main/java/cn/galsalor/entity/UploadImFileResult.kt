/*
 * Has the same shape as UploadFileResult, except that fileId is read from the JSON key im_file_id.
 */
package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UploadImFileResult(
    @SerializedName("im_file_id")
    var fileId: Long,
    @SerializedName("file_name")
    var fileName: String?
) : Parcelable
