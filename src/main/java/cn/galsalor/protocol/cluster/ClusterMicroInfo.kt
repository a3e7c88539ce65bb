package cn.galsalor.protocol.cluster

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 云端结构实体
 */
@Parcelize
data class ClusterMicroInfo(
    val clusterId: Long,
    val clusterType: Short
) : Parcelable
