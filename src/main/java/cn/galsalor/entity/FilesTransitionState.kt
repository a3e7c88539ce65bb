package cn.galsalor.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 文件转换状态
 */
@Parcelize
data class FilesTransitionState(
    @SerializedName("fileId")
    var fileId: Long,
    @SerializedName("transitionState")
    var transitionState: Int
) : Parcelable
