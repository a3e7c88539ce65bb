package cn.galsalor.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 对应信箱中的成员昵称
 * Entity
 * @property uid Long
 * @property nickName String?
 */
@Parcelize
data class ClusterMemberNickName(
                                 @SerializedName("uid") val uid : Long,
                                 @SerializedName("nickname") val nickName: String?) : Parcelable
