/*
 * Stores one member's snapshot within a cluster as a Parcelable ObjectBox entity, keyed by its own
 * id, where -1 marks an unset time tag or status.
 */
package cn.galsalor.storage.database.entity.snapshot

import android.os.Parcelable

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import kotlinx.android.parcel.Parcelize

@Entity
@Parcelize
data class ClusterMemberSnapsEntity(
    @Id
    var id:Long,
    var memberUid:Long,
    var clusterId:Long,
    var clusterType: Short,
    var memberInfoTimeTag:Long = -1L,
    var memberStatus:Byte = -1
):Parcelable{

    override fun describeContents(): Int {
        return  0 }
}
