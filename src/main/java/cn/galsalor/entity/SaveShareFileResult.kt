package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 上传分享文件
 */
@Parcelize
data class SaveShareFileResult (
        @SerializedName("fileId")
        var fileId: Long,
        @SerializedName("fileName")
        var fileName : String?,
        @SerializedName("fileExtension")
        var fileExtension : String?
) : Parcelable
