package cn.galsalor.protocol.cluster

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 入群申请信息
 */
@Parcelize
data class EnrollmentApplyInfo(
    val uid:Long,
    val message:String?,
    val timestamp:Int,
    val count:Int
) : Parcelable
