package cn.galsalor.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 在线人数信息
 */
@Parcelize
data class OnlineCountInfo(
    val sid: Long,
    val courseId: Long,
    val cid: Long,
    var online: Int,
    var total: Int
) : Parcelable
