package cn.galsalor.protocol.cluster

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 成员身份信息
 */
@Parcelize
data class MemberIdentity(
    val memberUid:Long,
    val identity:Byte
) : Parcelable
