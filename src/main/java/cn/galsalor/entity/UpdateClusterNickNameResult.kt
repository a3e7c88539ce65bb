/*
 * Holds the parsed, Parcelable reply to a nickname update: the uid, the resulting nickname and an
 * ErrorInfo object read from error_info.
 */
package cn.galsalor.entity

import android.os.Parcelable
import cn.galsalor.http.ErrorInfo
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UpdateClusterNickNameResult(
    @SerializedName("uid") val uid: Long,
    @SerializedName("nickname") val nickName: String?,
    @SerializedName("error_info") val errorInfo: ErrorInfo
) : Parcelable
