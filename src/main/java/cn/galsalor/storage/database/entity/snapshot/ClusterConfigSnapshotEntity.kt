/*
 * Persists per-cluster message settings in ObjectBox and makes them Parcelable; isHide reads bit 2
 * of msgFlags.
 */
package cn.galsalor.storage.database.entity.snapshot

import android.os.Parcelable
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

/**
 * When msgFlags keeps its default of -1, every bit is set, so isHide reports true.
 */
@Parcelize
@Entity
data class ClusterConfigSnapshotEntity(
    @Id
    var id: Long,
    var clusterId: Long,
    var clusterType: Short,
    var userConfigTimeTag: Long = -1L,
    var readCursorMsgID: Long = -1L,
    var msgFlags: Int = -1
):Parcelable{
    //是否隐藏
    val isHide get() = (msgFlags and (1 shl 2)) == (1 shl 2)

    override fun describeContents(): Int {
        return 0
    }
}
