/*
 * Parcelable entry in a cluster selection list; isSelected is the only mutable field, so selection
 * changes in place.
 */
package cn.galsalor.liveroom.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ClusterSelectItem(
    val clusterId: Long,
    val clusterType: Short,
    val itemType: ClusterSelectItemType,
    val uid: Long,
    val name: String,
    val isCanSelect: Boolean,
    var isSelected: Boolean = false
) : Parcelable
