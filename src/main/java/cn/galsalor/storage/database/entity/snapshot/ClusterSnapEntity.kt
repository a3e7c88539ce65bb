/*
 * Stores one cluster's snapshot as a Parcelable ObjectBox entity, where -1 marks an unset time tag
 * or status.
 */
package cn.galsalor.storage.database.entity.snapshot

import android.os.Parcelable

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

import kotlinx.android.parcel.Parcelize

/**
 * The clusterId field is indexed for lookups, separately from the id key.
 */
@Entity
@Parcelize
data class ClusterSnapEntity(
    @Id
    var id:Long, //id无需直接使用clusterId
    @Index
    var clusterId:Long,
    var clusterType: Short,
    var clusterInfoTimeTag:Long = -1L,
    var clusterStatus:Byte = -1
):Parcelable{

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return  0 }
}
