/*
 * Stores one friend request from sourceUid as an ObjectBox entity that is Parcelable, so it can be
 * passed between Android components; id and read both default to 0.
 */
package cn.galsalor.storage.database.entity.cluster

import android.os.Parcelable
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

@Entity
@Parcelize
data class FriendRequestEntity(
        @Id var id: Long = 0,
        var sourceUid: Long,
        var type: Int,
        var lastRequestMsg: String?,
        var lastRequestTimestamp: Int,
        var requestCount: Int,
        var status: Int,
        var read: Int = 0
) : Parcelable
