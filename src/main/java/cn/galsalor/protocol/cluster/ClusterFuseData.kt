package cn.galsalor.protocol.cluster

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 云课云端结构数据
 */
@Parcelize
data class ClusterFuseData(
    val resultCode: Int,
    val clusterMicroInfo: ClusterMicroInfo?,
    val clusterInfo: ClusterInfo?,
    val clusterUserConfig: ClusterUserConfig?
) : Parcelable
