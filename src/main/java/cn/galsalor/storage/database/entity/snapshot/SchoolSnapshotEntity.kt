/*
 * Stores a single time tag for a school as a parcelable ObjectBox entity, with equality and
 * hashing over id, schoolId and timeTag.
 */
package cn.galsalor.storage.database.entity.snapshot

import android.os.Parcelable

import io.objectbox.annotation.Entity

import kotlinx.android.parcel.Parcelize

/**
 * @description 版本信息
 */
@Entity
@Parcelize
data class SchoolSnapshotEntity(var id: Long, var schoolId: Long, var timeTag: Long) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two snapshots are equal only when all three fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SchoolSnapshotEntity) return false

        if (id != other.id) return false
        if (schoolId != other.schoolId) return false
        return timeTag == other.timeTag
    }

    /**
     * For example, id=1, schoolId=2 and timeTag=3 give 1, then 31*1+2=33, then 31*33+3=1026.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + schoolId.hashCode()
        result = 31 * result + timeTag.hashCode()
        return result
    }

    override fun toString(): String {
        return "SchoolSnapshotEntity(id=$id, schoolId=$schoolId, timeTag=$timeTag)"
    }

}
