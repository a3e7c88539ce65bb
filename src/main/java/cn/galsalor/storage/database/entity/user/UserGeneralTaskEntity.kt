/*
 * Stores a per-user timestamp defaulting to -1 and a request count starting at 0.
 */
package cn.galsalor.storage.database.entity.user

import android.os.Parcelable
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import kotlinx.android.parcel.Parcelize

/**
 * Not a data class, so equality is by reference.
 */
@Parcelize
@Entity
class UserGeneralTaskEntity(
    //主键id
    @Id(assignable = false) var id: Long,
    //用户的id
    var userId: Long,
    //时间戳，默认为-1
    var timeTag: Long = -1,
    //请求次数
    var request: Int = 0
) : Parcelable
